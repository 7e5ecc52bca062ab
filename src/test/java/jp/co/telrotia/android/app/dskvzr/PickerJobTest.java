/*
 * Walks the editor's image, icon and app pickers end to end under Robolectric. A test opens
 * DesktopVisualizerActivity or a picker directly and drives it by clicks. It then hands the
 * picker's result intent to the editor through receiveResult or onActivityResult and checks what
 * the editor stored in iconModel, shortcutTarget or shortcutText. Fixtures are built on the fly:
 * apps and icon packs are installed into the shadow package manager, PNGs and ZIPs are written
 * under the app's files folder, and a small document provider serves one file. Pickers that load
 * on worker threads are awaited with waitFor, which keeps idling the main looper so their posted
 * results reach the views.
 */
package jp.co.telrotia.android.app.dskvzr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import app.ads.AppListActivity;
import app.ads.IconThemeHelper;
import jp.co.telrotia.android.app.dvrmdl.models.expimp.BackupFileListAdapter;
import jp.co.telrotia.android.common.util.ActivityPicker;

/**
 * Picking images, icons and apps: the file picker, the ZIP browser, icon packs and the app list,
 * each returning the result the editor reads.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the main looper until the condition holds; the pickers load on worker threads. */
    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The ten-second limit is wall-clock time. The condition is checked before any idling, so
        // one that already holds returns at once. Each failed check idles the main looper to run
        // work posted back from background threads, then sleeps 20 ms so those threads can
        // progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Installs an app with a launcher activity, as the app list would find it on a device. */
    private ComponentName installLauncherApp(String packageName, String label) {
        // The launcher component is named by appending ".Main" to the package, e.g.
        // com.example.notes gives com.example.notes.Main.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = packageName;
        ai.nonLocalizedLabel = label;
        PackageInfo pi = new PackageInfo();
        pi.packageName = packageName;
        // Version code 3 is the value the app-list test later expects in the cache provider's v
        // column.
        pi.versionCode = 3;
        pi.applicationInfo = ai;
        shadowOf(app.getPackageManager()).installPackage(pi);
        // The label is also set on the activity; exporting it and adding a MAIN filter with the
        // LAUNCHER category lets a launcher-intent query resolve to it.
        ActivityInfo activity = shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        activity.exported = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }

    private static int positionOf(ListAdapter adapter, ComponentName component) {
        // Walks the app list adapter and compares the component of each row's created intent; rows
        // with no intent are skipped. A return of -1 means the app is not listed yet, which the
        // waitFor condition relies on.
        AppListActivity.AppListAdapter apps = (AppListActivity.AppListAdapter) adapter;
        for (int i = 0; i < apps.getCount(); i++) {
            Intent intent = apps.createIntent(i);
            if (intent != null && component.equals(intent.getComponent())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void appPickedFromTheListIsReturnedAndItsLabelCached() throws Exception {
        final ComponentName notes = installLauncherApp("com.example.notes", "Notes");
        // The editor opens the app list from its action dialog.
        DesktopVisualizerActivity editor = openEditor();
        // The select-app button opens an action dialog; its item 0 starts ActivityPicker for a
        // result.
        editor.findViewById(R.id.a001_selapp_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult open = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ActivityPicker.class.getName(), open.intent.getComponent().getClassName());

        // The picker is built from the same intent the editor started, so its title and its base
        // intent are exactly what the editor asked for.
        final ActivityPicker picker = Robolectric.buildActivity(ActivityPicker.class, open.intent).setup().get();
        assertEquals(app.getString(R.string.a001_selapp), picker.getTitle().toString());
        final ListView list = picker.getListView();
        // The list fills from a worker thread; the position is looked up again after the wait so
        // it matches the loaded adapter.
        waitFor(() -> positionOf(list.getAdapter(), notes) >= 0);
        int position = positionOf(list.getAdapter(), notes);
        // A row click with no view makes the picker finish with that row's launcher intent.
        list.performItemClick(null, position, position);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(notes, result.getComponent());
        assertTrue(result.hasCategory(Intent.CATEGORY_LAUNCHER));

        // The editor takes the app as the shortcut's target and its label as the shortcut's name.
        shadowOf(editor).receiveResult(open.intent, Activity.RESULT_OK, result);
        // The picked component becomes the shortcut target and the app's label becomes the
        // shortcut text.
        assertEquals(notes, editor.shortcutTarget.getTargetIntent().getComponent());
        assertEquals("Notes", editor.shortcutText.getText().toString());

        // The labels went to the app-list cache provider, under the base intent's action.
        Uri cached = Uri.parse("content://jp.co.telrotia.android.app.dvrmdl.appcacheprovider/list/"
                + Locale.getDefault() + "/" + Intent.ACTION_MAIN);
        // Columns are requested as l, p, c, v, so index 0 is the label, 1 the package and 3 the
        // version code; index 2 is not checked.
        Cursor cursor = app.getContentResolver().query(cached, new String[] {"l", "p", "c", "v"}, null, null, null);
        assertNotNull(cursor);
        boolean found = false;
        while (cursor.moveToNext()) {
            // found is OR-ed over every row because the cache can also hold rows for other
            // installed apps.
            found |= "Notes".equals(cursor.getString(0)) && "com.example.notes".equals(cursor.getString(1))
                    && cursor.getInt(3) == 3;
        }
        cursor.close();
        assertTrue("label cached", found);
    }

    private static byte[] png() {
        // A 4x4 bitmap is filled opaque red and encoded as PNG; the icon test later expects the
        // same 0xFFFF0000 at the bitmap's centre.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFF0000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static File write(File file, byte[] data) throws Exception {
        // Parent folders are created first so nested paths such as last/photo.png can be written;
        // the stream is closed before the file is returned.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    private static File zip(File file, String[] names, byte[][] contents) throws Exception {
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // names and contents are parallel arrays: entry i receives contents[i], and the loop
            // runs over names.length entries.
            for (int i = 0; i < names.length; i++) {
                out.putNextEntry(new ZipEntry(names[i]));
                out.write(contents[i]);
                out.closeEntry();
            }
        }
        return file;
    }

    /** Opens the built-in picker on a folder and switches it from media to folder view. */
    private SimpleFilePicker openPicker(File dir) {
        // The folder reaches the picker as a file URI in the intent data, and the picker's title
        // is expected to be that folder's name.
        Intent intent = new Intent(app, SimpleFilePicker.class).setData(Uri.fromFile(dir));
        SimpleFilePicker picker = Robolectric.buildActivity(SimpleFilePicker.class, intent).setup().get();
        shadowOf(picker).clickMenuItem(R.id.bmenu_type);
        return picker;
    }

    private DesktopVisualizerActivity openEditor() {
        // The editor is started the way a launcher starts it, with MAIN and the LAUNCHER category.
        return Robolectric.buildActivity(DesktopVisualizerActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    private static int positionOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows of both the folder list and the ZIP list are BackupFileListAdapter.FileItem;
            // the match is on the shown name, and -1 means the name is not listed.
            BackupFileListAdapter.FileItem item = (BackupFileListAdapter.FileItem) list.getAdapter().getItem(i);
            if (name.equals(item.name)) {
                return i;
            }
        }
        return -1;
    }

    private static String emptyText(Activity activity) {
        // Reads the list's standard empty view, whose text tells why nothing is listed.
        return ((TextView) activity.findViewById(android.R.id.empty)).getText().toString();
    }

    @Test
    public void imageFilePickedFromAFolder() throws Exception {
        File dir = new File(app.getFilesDir(), "pics");
        // The folder holds an image, a text file and a sub folder; two rows with notes.txt absent
        // shows text files are left out while the sub folder is listed.
        File photo = write(new File(dir, "photo.png"), png());
        write(new File(dir, "notes.txt"), new byte[] {1});
        new File(dir, "sub").mkdirs();

        SimpleFilePicker picker = openPicker(dir);
        ListView list = picker.getListView();
        assertEquals("pics", picker.getTitle().toString());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(-1, positionOf(list, "notes.txt"));
        int position = positionOf(list, "photo.png");
        list.performItemClick(null, position, position);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Uri.fromFile(photo), shadowOf(picker).getResultIntent().getData());

        DesktopVisualizerActivity editor = openEditor();
        // The picker's file URI is passed straight to onActivityResult as REQUEST_IMAGE, and the
        // editor keeps it as a file path.
        editor.onActivityResult(DesktopVisualizerActivity.REQUEST_IMAGE, Activity.RESULT_OK,
                shadowOf(picker).getResultIntent());
        assertEquals(photo.getPath(), editor.iconModel.filePath);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageChosenFromTheEditorOpensTheLastFolderAndBecomesTheIcon() throws Exception {
        File photo = write(new File(app.getFilesDir(), "last/photo.png"), png());
        // With the built-in picker on, the start setting at 2 and the last folder set to the
        // photo's folder, item 0 of the icon dialog starts SimpleFilePicker, which lists photo.png
        // without a view switch.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pkey_use_builtin_picker2), true)
                .putInt(app.getString(R.string.pkey_simple_picker_start), 2)
                .putString(app.getString(R.string.pkey_lastdir), photo.getParent()).commit();
        DesktopVisualizerActivity editor = openEditor();
        editor.findViewById(R.id.a001_iconselection_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult open = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(DesktopVisualizerActivity.REQUEST_IMAGE, open.requestCode);
        assertEquals(SimpleFilePicker.class.getName(), open.intent.getComponent().getClassName());

        SimpleFilePicker picker = Robolectric.buildActivity(SimpleFilePicker.class, open.intent).setup().get();
        ListView list = picker.getListView();
        int position = positionOf(list, "photo.png");
        list.performItemClick(null, position, position);
        shadowOf(editor).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        assertEquals(photo.getPath(), editor.iconModel.filePath);
        // Native graphics mode keeps real pixel data, so the icon view's bitmap must show the red
        // written by png() at its centre.
        Bitmap icon = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.a001_iconimage)).getDrawable()).getBitmap();
        assertEquals(0xFFFF0000, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
    }

    @Test
    public void emptyFolderShowsTheNoFileMessage() {
        File dir = new File(app.getFilesDir(), "empty");
        dir.mkdirs();
        SimpleFilePicker picker = openPicker(dir);
        // An empty folder gives zero rows and the no-file text in the empty view.
        assertEquals(0, picker.getListView().getAdapter().getCount());
        assertEquals(app.getString(R.string.a0018_list_nofile), emptyText(picker));
    }

    @Test
    public void imageInsideAZipIsPickedAndReadBackThroughTheProvider() throws Exception {
        byte[] image = png();
        File dir = new File(app.getFilesDir(), "zips");
        // The archive holds a text entry and an image under img/; only the image is expected as a
        // row later.
        File archive = zip(new File(dir, "icons.zip"), new String[] {"readme.txt", "img/a.png"},
                new byte[][] {{1, 2}, image});

        SimpleFilePicker picker = openPicker(dir);
        ListView list = picker.getListView();
        int position = positionOf(list, "icons.zip");
        // Tapping a ZIP in the file picker starts ZipListActivity for a result with the archive's
        // file URI.
        list.performItemClick(null, position, position);
        ShadowActivity.IntentForResult open = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(ZipListActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(archive), open.intent.getData());

        ZipListActivity zipList = Robolectric.buildActivity(ZipListActivity.class, open.intent).setup().get();
        assertEquals("icons.zip", zipList.getTitle().toString());
        ListView entries = zipList.getListView();
        assertEquals(1, entries.getAdapter().getCount());
        entries.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(zipList).getResultCode());
        Uri uri = shadowOf(zipList).getResultIntent().getData();
        assertEquals("content://jp.co.telrotia.android.app.dskvzr.zipfileprovider" + archive.getPath() + "!img/a.png",
                uri.toString());
        // Reading the URI through the content resolver must yield exactly the bytes stored in the
        // entry.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream read = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The loop stops when read returns 0 or -1, the end-of-stream value.
            for (int n; (n = in.read(buffer)) > 0; ) {
                read.write(buffer, 0, n);
            }
            assertTrue(Arrays.equals(image, read.toByteArray()));
        }

        // The file picker hands the ZIP browser's result on as its own.
        shadowOf(picker).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(zipList).getResultIntent());
        assertTrue(picker.isFinishing());
        assertEquals(uri, shadowOf(picker).getResultIntent().getData());

        DesktopVisualizerActivity editor = openEditor();
        editor.onActivityResult(DesktopVisualizerActivity.REQUEST_IMAGE, Activity.RESULT_OK,
                shadowOf(picker).getResultIntent());
        // A content URI is kept in iconModel.uri, not in filePath as a file URI is.
        assertEquals(uri, editor.iconModel.uri);
    }

    @Test
    public void zipWithoutImagesShowsTheNoFileMessage() throws Exception {
        // An archive with only a text entry gives an empty list and the no-file message.
        File archive = zip(new File(app.getFilesDir(), "text.zip"), new String[] {"readme.txt"}, new byte[][] {{1}});
        Intent intent = new Intent(app, ZipListActivity.class).setData(Uri.fromFile(archive));
        ZipListActivity zipList = Robolectric.buildActivity(ZipListActivity.class, intent).setup().get();
        assertEquals(0, zipList.getListView().getAdapter().getCount());
        assertEquals(app.getString(R.string.a0018_list_nofile), emptyText(zipList));
    }

    /**
     * An icon pack's resources as its package would serve them: an icon_pack array naming one
     * drawable that exists and one that does not. Robolectric cannot load another package's
     * resources, so the pack's names are mapped onto one of this app's drawables.
     */
    static final class IconPackResources extends Resources {
        /**
         * getIdentifier hands out this id for the icon_pack array, and getStringArray answers it;
         * every other id is passed on to the real resources.
         */
        static final int ICON_PACK_ARRAY = 0x7f7f0001;

        IconPackResources(Resources base) {
            // Built from the app's own assets, metrics and configuration, so the mapped drawable
            // id resolves to a real image.
            super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        }

        @Override
        public int getIdentifier(String name, String defType, String defPackage) {
            if ("icon_pack".equals(name) && "array".equals(defType)) {
                return ICON_PACK_ARRAY;
            }
            // pack_star maps to an existing drawable of this app; every other name, missing_icon
            // included, returns 0, the not-found id.
            return "pack_star".equals(name) && "drawable".equals(defType) ? R.drawable.zaa0028_zip : 0;
        }

        @Override
        public String[] getStringArray(int id) {
            // The array lists pack_star first, then missing_icon.
            return id == ICON_PACK_ARRAY ? new String[] {"pack_star", "missing_icon"} : super.getStringArray(id);
        }
    }

    @Test
    public void iconPickedFromAnInstalledIconPack() throws Exception {
        PackageInfo pack = new PackageInfo();
        pack.packageName = "com.example.iconpack";
        pack.applicationInfo = new ApplicationInfo();
        pack.applicationInfo.packageName = pack.packageName;
        shadowOf(app.getPackageManager()).installPackage(pack);
        // The fake resources are stored in ShadowPackageManager.resources under the pack's package
        // name.
        ShadowPackageManager.resources.put(pack.packageName, new IconPackResources(app.getResources()));
        ComponentName theme = new ComponentName(pack.packageName, pack.packageName + ".Theme");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(theme);
        IntentFilter themes = new IntentFilter(Intent.ACTION_MAIN);
        // An activity with MAIN and this theme category makes the package show up as an icon pack.
        themes.addCategory("com.anddoes.launcher.THEME");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(theme, themes);

        // The editor's icon dialog offers the pack beside the built-in icon; the pack opens the
        // app's own icon grid on it.
        DesktopVisualizerActivity editor = openEditor();
        editor.findViewById(R.id.a001_iconselection_button).performClick();
        // Item 2 of the icon dialog lists the packs; item 0 of that second dialog is the installed
        // pack.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult open = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(DesktopVisualizerActivity.REQUEST_ICON_PACK, open.requestCode);
        assertEquals("jp.co.telrotia.android.app.dvrmdl.ACTION_PICK", open.intent.getAction());
        assertEquals(ThrdIconPicker.class.getName(), open.intent.getComponent().getClassName());
        // The icon grid is told the pack type "ap", the theme component as target and a positive
        // icon size.
        assertEquals("ap", open.intent.getStringExtra("type"));
        assertEquals(theme, open.intent.getParcelableExtra("target"));
        assertTrue(open.intent.getIntExtra("iconsize", 0) > 0);
        ThrdIconPicker picker = Robolectric.buildActivity(ThrdIconPicker.class, open.intent).setup().get();
        final GridView grid = (GridView) picker.findViewById(R.id.icon_grid);
        // The grid fills from a worker thread; one cell, not two, because missing_icon resolves to
        // 0 and is dropped.
        waitFor(() -> grid.getAdapter().getCount() > 0);
        assertEquals(1, grid.getAdapter().getCount());

        // getView builds the cell so the click carries a real view.
        View cell = grid.getAdapter().getView(0, null, grid);
        grid.performItemClick(cell, 0, 0);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // The result carries the bitmap under "icon" and the pack and drawable names under
        // thr_pkgname and thr_icnname.
        assertNotNull(result.getParcelableExtra("icon"));
        assertEquals(pack.packageName, result.getStringExtra("thr_pkgname"));
        assertEquals("pack_star", result.getStringExtra("thr_icnname"));

        // The editor keeps the icon with the pack's names, and loads it from the pack again by them.
        shadowOf(editor).receiveResult(open.intent, Activity.RESULT_OK, result);
        // The editor keeps both the bitmap and the extras, and loadThemeIcon must find the icon
        // again from those extras alone.
        assertNotNull(editor.iconModel.bitmap);
        assertEquals("pack_star", editor.iconModel.extras.getString("thr_icnname"));
        assertNotNull(IconThemeHelper.loadThemeIcon(editor, editor.iconModel.extras, null));
    }

    @Test
    public void builtinTransparentIconIsOfferedAsAnIconPack() {
        Intent pick = new Intent("org.adw.launcher.icons.ACTION_PICK_ICON");
        // The app's own BuiltinIconPicker is the only activity answering this pick action, so it
        // is listed like an outside pack.
        java.util.List<android.content.pm.ResolveInfo> packs = app.getPackageManager().queryIntentActivities(pick, 0);
        assertEquals(1, packs.size());
        assertEquals(BuiltinIconPicker.class.getName(), packs.get(0).activityInfo.name);

        pick.setClassName(app, BuiltinIconPicker.class.getName());
        // The built-in picker finishes during setup with RESULT_OK and shows nothing.
        BuiltinIconPicker picker = Robolectric.buildActivity(BuiltinIconPicker.class, pick).setup().get();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        DesktopVisualizerActivity editor = openEditor();
        editor.onActivityResult(DesktopVisualizerActivity.REQUEST_ICON_PACK, Activity.RESULT_OK,
                shadowOf(picker).getResultIntent());
        assertEquals("transparent", editor.iconModel.extras.getString("thr_icnname"));
        Bitmap icon = IconThemeHelper.loadThemeIcon(editor, editor.iconModel.extras, null);
        // Shifting the ARGB pixel right by 24 leaves the alpha byte, which must be 0 for the
        // transparent icon.
        assertEquals(0, icon.getPixel(0, 0) >>> 24);
    }

    @Test
    public void zipEntryChosenFromThePopupPreview() throws Exception {
        // Two PNG entries, so position 1 is b.png.
        File archive = zip(new File(app.getFilesDir(), "two.zip"), new String[] {"a.png", "b.png"},
                new byte[][] {png(), png()});
        Intent intent = new Intent(app, ZipListActivity.class).setData(Uri.fromFile(archive));
        ZipListActivity zipList = Robolectric.buildActivity(ZipListActivity.class, intent).setup().get();
        ListView entries = zipList.getListView();
        // A tap on a row's thumbnail opens the preview instead of choosing.
        entries.performItemClick(new android.widget.ImageView(zipList), 1, 1);
        assertTrue(!zipList.isFinishing());
        // The preview is found as the latest popup window recorded on the application shadow.
        final android.widget.PopupWindow popup = shadowOf(app)
                .getLatestPopupWindow();
        assertNotNull(popup);
        final View content = popup.getContentView();
        // The submit button's listener is attached once the preview has loaded; "2/2" is position
        // 1 plus one, over two entries.
        waitFor(() -> content.findViewById(R.id.i045_submit).hasOnClickListeners());
        assertEquals("2/2", ((TextView) content.findViewById(R.id.thmpopup_location)).getText().toString());
        // Submitting from the popup chooses b.png and finishes the browser with its entry URI.
        content.findViewById(R.id.i045_submit).performClick();

        assertTrue(zipList.isFinishing());
        assertEquals("content://jp.co.telrotia.android.app.dskvzr.zipfileprovider" + archive.getPath() + "!b.png",
                shadowOf(zipList).getResultIntent().getData().toString());
    }

    @Test
    public void iconPackWithoutIconsSaysSoAndCloses() throws Exception {
        PackageInfo pack = new PackageInfo();
        pack.packageName = "com.example.emptypack";
        pack.applicationInfo = new ApplicationInfo();
        pack.applicationInfo.packageName = pack.packageName;
        shadowOf(app.getPackageManager()).installPackage(pack);
        // This pack has no resources registered and no theme activity; type and target are set as
        // the editor sets them.
        Intent intent = new Intent("jp.co.telrotia.android.app.dvrmdl.ACTION_PICK")
                .setClass(app, ThrdIconPicker.class)
                .putExtra("type", "ap")
                .putExtra("target", new ComponentName(pack.packageName, pack.packageName + ".Theme"));
        ThrdIconPicker picker = Robolectric.buildActivity(ThrdIconPicker.class, intent).setup().get();
        // Waits until the dialog exists and its positive button is available, since the failure is
        // reported from background loading.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE) != null);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.a0017_title_failed), shadowOf(dialog).getTitle().toString());
        // Closing the failure dialog finishes the picker with RESULT_CANCELED.
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    /** A cloud drive's document provider: no file path, only a name and the bytes. */
    public static final class DriveProvider extends ContentProvider {
        /**
         * Static so the test can set the file before the provider serves it; every URI maps to
         * this one file.
         */
        static File content;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The single row gives only a display name and size, with no path column; the copy is
            // later expected under this name.
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[] {"drive.png", content.length()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The file is opened read-only whatever mode is asked for.
            return ParcelFileDescriptor.open(content, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserting, deleting and updating change nothing and report no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void imageTheAppCannotReadIsCopiedToItsOwnFolder() throws Exception {
        byte[] image = png();
        DriveProvider.content = write(new File(app.getCacheDir(), "drive-content"), image);
        // The provider is registered under the authority used in the document URI; 42 is any
        // document id, since the provider ignores the URI.
        Robolectric.setupContentProvider(DriveProvider.class, "com.google.android.apps.docs.storage");
        Uri document = Uri.parse("content://com.google.android.apps.docs.storage/document/42");

        // The editor's image item offers an outside picker beside the built-in one; the drive
        // document it returns is copied before the editor takes it.
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gallery,
                new IntentFilter(Intent.ACTION_GET_CONTENT, "image/*"));
        DesktopVisualizerActivity editor = openEditor();
        editor.findViewById(R.id.a001_iconselection_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(DesktopVisualizerActivity.REQUEST_IMAGE, pick.requestCode);
        assertEquals(gallery, pick.intent.getComponent());
        // The returned document does not become the icon yet; the editor first starts a copy with
        // REQUEST_COPY and the document URI.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(document));
        ShadowActivity.IntentForResult open = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(DesktopVisualizerActivity.REQUEST_COPY, open.requestCode);
        assertEquals(document, open.intent.getData());
        // CopyTargetActivity first shows the unsafe-image message; its neutral button starts the
        // copy, which finishes off the main thread.
        final CopyTargetActivity copy = Robolectric.buildActivity(CopyTargetActivity.class, open.intent).setup().get();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.a001_img_on_unsafe_mesg), shadowOf(dialog).getMessage().toString());
        dialog.getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick();
        waitFor(() -> copy.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(copy).getResultCode());
        // The copy lands in a folder named exported under the provider's display name, and its
        // bytes match the original.
        File copied = new File(shadowOf(copy).getResultIntent().getData().getPath());
        assertEquals("exported", copied.getParentFile().getName());
        assertEquals("drive.png", copied.getName());
        assertTrue(Arrays.equals(image, java.nio.file.Files.readAllBytes(copied.toPath())));

        // The editor takes the path of the copy, not the document URI.
        shadowOf(editor).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(copy).getResultIntent());
        assertEquals(copied.getPath(), editor.iconModel.filePath);
    }
}
