/*
 * Robolectric tests for backing up and restoring widget configs. Helpers place 2x2 widgets in a
 * shadow AppWidgetManager, configure them through the editor with a solid-colour 32x32 image, and
 * write a backup archive with ExportModel. RestoreActivity is then driven as a given caller would
 * open it, with its confirmation answered. Each test backs up one state, changes the widget, and
 * then checks the title and the centre pixel of the icon to tell which state a restore or a pick
 * brought back. Other tests cover the restore list and picker screens, the broadcast receiver,
 * backup images that carry their config inside the PNG, the backup alarm and the editor's menu.
 */
package jp.co.telrotia.android.app.dskvzr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import app.ads.BackupListFragment;
import app.ads.BackupManager;
import app.ads.WidgetStore;
import common.StegoReader;
import jp.co.telrotia.android.app.dskvzr.store.SettingBindingReceiver;
import jp.co.telrotia.android.app.dvrmdl.models.expimp.BackupFileListAdapter;
import jp.co.telrotia.android.app.dvrmdl.models.expimp.ExportModel;
import jp.co.telrotia.android.app.dvrmdl.models.expimp.ImpExpConstants;
import jp.co.telrotia.android.app.dvrmdl.models.expimp.SingleBackupModel;
import jp.co.telrotia.android.app.dvrmdl.models.expimp.SingleBackupModelFactory;

/**
 * Backup and restore of widget configs: backup files, the restore list, RestoreActivity and
 * RestoreReceiver.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackupJobTest {

    /**
     * Shared by all helpers as the Context, and as the source of the widget shadow below.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    /**
     * Widget ids start at 70 and rise by one with each widget placed, so ids within one test never
     * clash.
     */
    private int nextId = 70;

    /** Places a 2x2 widget with the layout its provider XML names. */
    private int placeWidget() throws Exception {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, VisualizerWidgetProvider2by2.class);
        // Reads the resource id of the provider XML from the receiver's appwidget meta-data.
        XmlResourceParser xml = app.getResources().getXml(app.getPackageManager().getReceiverInfo(info.provider,
                PackageManager.GET_META_DATA).metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        // Skips ahead to the first start tag, which is the root element that holds initialLayout.
        while (xml.next() != XmlPullParser.START_TAG) {
        }
        // Reads initialLayout from the android namespace, with 0 when the attribute is absent.
        info.initialLayout = xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
        int id = nextId++;
        // Binding the widget makes it known to the shadow manager, so the editor and the backup
        // both see it.
        widgets.addBoundWidget(id, info);
        return id;
    }

    /** Configures the widget in the editor: a picked image file, a target and a label, with or without a backup image. */
    private void edit(int id, String label, int color, boolean backupImage) throws Exception {
        // A 32x32 bitmap filled with one colour, so the centre pixel alone identifies the image.
        Bitmap image = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        // Saved as label.png in the files folder; a later test reuses "Red square.png" as an image
        // that holds no config.
        File png = new File(app.getFilesDir(), label + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The configure Intent tells the editor which widget id it is editing.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, DesktopVisualizerActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        DesktopVisualizerActivity editor = Robolectric.buildActivity(DesktopVisualizerActivity.class, configure).setup().get();
        // Delivers the PNG as if the user had picked it.
        editor.onActivityResult(DesktopVisualizerActivity.REQUEST_IMAGE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The shortcut result sets the widget's target, a URL ending in the widget id, and its
        // name.
        editor.onActivityResult(DesktopVisualizerActivity.REQUEST_OTHER_SHORTCUT, Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/" + id)))
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, label));
        ((EditText) editor.findViewById(R.id.a001_shortcut_text)).setText(label);
        ((CheckBox) editor.findViewById(R.id.a042_backup_check)).setChecked(backupImage);
        // OK finishes the editor; idling afterwards runs the posted save before the stored title
        // is checked.
        editor.findViewById(R.id.ok_button).performClick();
        assertTrue(editor.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(label, config(id).getTitle());
    }

    private WidgetConfigStore config(int id) throws Exception {
        // Loads the stored config for the id through the app's config manager.
        return WidgetConfigStore.load(app, WidgetStore.createConfigManager(app), id);
    }

    private int iconColor(WidgetConfigStore store) {
        // Takes the centre pixel of the stored icon bitmap and compares it with the colour given
        // to edit.
        Bitmap bitmap = store.getBitmap(app, null, true).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Backs up the placed widgets into a file of the backup folder. */
    private File backup() {
        // The file is expected to exist as soon as execute returns.
        File file = ImpExpConstants.getDefaultOutput();
        new ExportModel(app).setTarget(file).execute();
        assertTrue(file.isFile());
        return file;
    }

    /** Opens RestoreActivity for the file as the given caller would and answers its question. */
    private RestoreActivity restore(Intent intent, ComponentName caller, boolean confirm) throws Exception {
        ActivityController<RestoreActivity> controller = Robolectric.buildActivity(RestoreActivity.class, intent);
        // The calling activity is set before setup, because RestoreActivity's check on its caller
        // runs as the screen starts.
        shadowOf(controller.get()).setCallingActivity(caller);
        RestoreActivity activity = controller.setup().get();
        // The latest dialog right after setup is the question RestoreActivity asks.
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        if (confirm) {
            question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // After confirming, the loop idles the main looper every 10 ms, at most 500 times
            // (about 5 s), while the question or a ProgressDialog is still the latest dialog, so
            // the background restore can post its result.
            for (int i = 0; i < 500 && (ShadowDialog.getLatestDialog() == question
                    || ShadowDialog.getLatestDialog() instanceof ProgressDialog); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return activity;
    }

    private String latestMessage() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void backedUpWidgetIsListedAndRestoredThroughRestoreActivity() throws Exception {
        // Two widgets are placed and only the first is edited, so the restore has two widgets to
        // count.
        int id = placeWidget();
        placeWidget();
        edit(id, "Red square", Color.RED, false);
        File file = backup();
        // Changing the widget after the backup shows that restored values come from the file.
        edit(id, "Changed", Color.BLUE, false);

        // The list is opened on the backup folder, where the one archive lies.
        Intent list = new Intent().setData(Uri.fromFile(ImpExpConstants.getBackupDirectory()));
        RestoreFileListActivity files = Robolectric.buildActivity(RestoreFileListActivity.class, list).setup().get();
        ListView view = files.getListView();
        assertEquals(1, view.getAdapter().getCount());
        // populateItems lays out the rows so that their views can be read and clicked.
        shadowOf(view).populateItems();
        assertEquals(file.getName(), ((TextView) view.getChildAt(0).findViewById(R.id.i040_fname)).getText().toString());
        assertTrue(shadowOf(view).performItemClick(0));
        // Tapping a row starts RestoreActivity for a result.
        Intent opened = shadowOf(files).getNextStartedActivityForResult().intent;
        assertEquals(RestoreActivity.class.getName(), opened.getComponent().getClassName());

        RestoreActivity restore = restore(opened, files.getComponentName(), true);
        // "2 of 2" counts both placed widgets.
        assertEquals("Restored 2 of 2 widgets.", latestMessage());
        assertEquals(Activity.RESULT_OK, shadowOf(restore).getResultCode());
        WidgetConfigStore restored = config(id);
        assertEquals("Red square", restored.getTitle());
        assertEquals(Color.RED, iconColor(restored));
    }

    @Test
    public void configWithoutAnIconIsReadBackFromItsBackupForm() throws Exception {
        Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/plain"));
        // A config with a null icon goes to JSON and back, keeping its title and target.
        WidgetConfigStore read = WidgetConfigStore.fromJson(new WidgetConfigStore("Plain", target, null).asJsonObject());
        assertEquals("Plain", read.getTitle());
        assertEquals(target.getData(), read.getIntent(app).getData());
    }

    @Test
    public void restoreReceiverRestoresFromFileAndIdWhenOtherAppsMayRestore() throws Exception {
        int id = placeWidget();
        edit(id, "Red square", Color.RED, false);
        File file = backup();
        edit(id, "Changed", Color.BLUE, false);
        // The request names the backup file by its name and gives the widget id.
        Intent request = new Intent("jp.co.telrotia.android.app.dskvzr.action.RESTORE").setClass(app, RestoreReceiver.class)
                .putExtra("file", file.getName()).putExtra("id", id);

        app.sendBroadcast(request);
        shadowOf(Looper.getMainLooper()).idle();
        // With restoring from other apps off, the broadcast leaves the widget unchanged.
        assertEquals("Changed", config(id).getTitle());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.pkey_accept_restore), true).commit();
        // sendBroadcast records the request itself at index sent, so the receiver's first
        // broadcast of its own lands at sent + 1.
        int sent = shadowOf(app).getBroadcastIntents().size();
        app.sendBroadcast(request);
        shadowOf(Looper.getMainLooper()).idle();
        WidgetConfigStore restored = config(id);
        assertEquals("Red square", restored.getTitle());
        assertEquals(Color.RED, iconColor(restored));
        // The first broadcast the receiver sends on is the refresh of the restored widget.
        Intent refresh = shadowOf(app).getBroadcastIntents().get(sent + 1);
        assertEquals(WidgetRefresher.class.getName(), refresh.getComponent().getClassName());
        // The refresh names the restored widget as the first entry of its id array.
        assertEquals(id, refresh.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);
    }

    @Test
    public void restoreActivityExplainsMissingFilesOtherFilesAndForeignCallers() throws Exception {
        int id = placeWidget();
        edit(id, "Red square", Color.RED, false);
        ComponentName list = new ComponentName(app, RestoreFileListActivity.class);

        // A file name that does not exist in the backup folder.
        File missing = new File(ImpExpConstants.getBackupDirectory(), "gone.zip");
        restore(new Intent().setData(Uri.fromFile(missing)), list, false);
        assertEquals("Cannot read the backup file " + missing.getPath() + ".", latestMessage());

        // A file with a .zip name whose contents are plain text.
        File text = new File(app.getFilesDir(), "notes.zip");
        Files.write(text.toPath(), "not a backup".getBytes());
        RestoreActivity other = restore(new Intent().setData(Uri.fromFile(text)), list, true);
        // "0 of 1": one widget is placed and none is restored, so the result is RESULT_CANCELED
        // and the config is unchanged.
        assertEquals("Restored 0 of 1 widgets.", latestMessage());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
        assertEquals("Red square", config(id).getTitle());

        // A VIEW Intent with CONFIG_MIME resolves to RestoreActivity.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(backup()), ImpExpConstants.CONFIG_MIME);
        assertEquals(RestoreActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // A caller from another package, with the preference off, gets the explanation and no
        // restore.
        restore(view, new ComponentName("com.example.other", "com.example.other.Main"), false);
        assertEquals("Restoring from other apps is off. Turn on \"Restore from other apps\" in the settings.", latestMessage());
    }

    @Test
    public void pickerPicksAWidgetConfigFromABackupFile() throws Exception {
        int id = placeWidget();
        edit(id, "Red square", Color.RED, false);
        backup();

        BackupPicker picker = Robolectric.buildActivity(BackupPicker.class).setup().get();
        // Navigation item 1 switches the picker to the list of backup archives.
        picker.getActionBar().setSelectedNavigationItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView files = (ListView) picker.findViewById(android.R.id.list);
        // One archive is listed, from the single backup made above.
        assertEquals(1, files.getAdapter().getCount());
        shadowOf(files).populateItems();
        assertTrue(shadowOf(files).performItemClick(0));
        // Tapping the archive opens WidgetListActivity for a result.
        Intent open = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(WidgetListActivity.class.getName(), open.getComponent().getClassName());

        WidgetListActivity configs = Robolectric.buildActivity(WidgetListActivity.class, open).setup().get();
        ListView list = configs.getListView();
        // One row, because only one widget was placed.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        assertTrue(shadowOf(list).performItemClick(0));
        // The result carries the widget id and that widget's config JSON.
        Intent chosen = shadowOf(configs).getResultIntent();
        assertEquals(id, chosen.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        WidgetConfigStore picked = WidgetConfigStore.fromJson(WidgetListActivity.getConfigJson(chosen));
        assertEquals("Red square", picked.getTitle());
        assertEquals(Color.RED, iconColor(picked));

        // Passing the result on makes the picker finish with the same Intent as its own result.
        shadowOf(picker).receiveResult(open, Activity.RESULT_OK, chosen);
        assertTrue(picker.isFinishing());
        assertEquals(chosen, shadowOf(picker).getResultIntent());
    }

    @Test
    public void editorBackupImageCarriesTheWidgetConfigAndIsListedAsSavedWidget() throws Exception {
        int id = placeWidget();
        edit(id, "Red square", Color.RED, true);

        // Editing with the backup image checked writes one PNG into SingleBackupModel's folder.
        File[] images = SingleBackupModel.getBackupDirectory().listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, images.length);
        assertNotNull(BitmapFactory.decodeFile(images[0].getPath()));
        // StegoReader pulls the text stored under COMMENT_TAG from the image, and that text is
        // parsed as the config JSON.
        SingleBackupModel read = SingleBackupModelFactory.newInstance(app, new JSONObject(
                StegoReader.read(new FileInputStream(images[0]), SingleBackupModel.COMMENT_TAG)));
        assertTrue(read.isWidget());
        assertEquals("Red square", read.getLabel());
        assertEquals(config(id).getIntent(app).getData(), read.getIntent().getData());

        BackupPicker picker = Robolectric.buildActivity(BackupPicker.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) picker.findViewById(android.R.id.list);
        // The picker's first page lists the image as its only entry.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(images[0], ((BackupFileListAdapter.FileItem) list.getAdapter().getItem(0)).path);

        // Expanding it hands a viewer the image through the app's provider, not as a file URI.
        ((BackupListFragment) picker.getFragmentManager().findFragmentById(R.id.mainFragment))
                .expandedInPopup(0, 0, null);
        // The viewer gets a content Uri rather than a file path.
        Uri shown = shadowOf(picker).getNextStartedActivity().getData();
        assertEquals("content", shown.getScheme());
        // The bytes read through the content resolver match the image file exactly.
        try (java.io.InputStream in = app.getContentResolver().openInputStream(shown)) {
            assertTrue(java.util.Arrays.equals(Files.readAllBytes(images[0].toPath()), in.readAllBytes()));
        }
    }

    @Test
    public void backupAlarmReachesTheAppImmutableAndRetriesAtMostTenTimes() {
        BackupManager manager = new BackupManager();
        // With no Intent the first call returns 10 and schedules an alarm.
        assertEquals(10, manager.getWidgetId(app, null));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        PendingIntent operation = shadowOf(alarms).getNextScheduledAlarm().operation;
        // The alarm's PendingIntent is immutable, so the receiver cannot alter it.
        assertTrue(shadowOf(operation).isImmutable());
        Intent fired = shadowOf(operation).getSavedIntent();
        // The package set on the Intent keeps it inside this app, and it resolves to
        // SettingBindingReceiver.
        assertEquals(app.getPackageName(), fired.getPackage());
        assertEquals(SettingBindingReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(fired, 0).get(0).activityInfo.name);

        // Passing the fired Intent back returns 9, one fewer than the first call.
        assertEquals(9, manager.getWidgetId(app, fired));
        alarms.cancel(operation);
        // An Intent with retry 1 returns 0 and leaves no alarm scheduled.
        assertEquals(0, manager.getWidgetId(app, new Intent().putExtra("retry", 1)));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    private DesktopVisualizerActivity startEditor() {
        // A plain MAIN Intent opens the editor with no widget to configure.
        return Robolectric.buildActivity(DesktopVisualizerActivity.class,
                new Intent(Intent.ACTION_MAIN).setClass(app, DesktopVisualizerActivity.class)).setup().get();
    }

    @Test
    public void editorMenuBacksUpTheWidgetsAndOpensTheRestoreList() throws Exception {
        int id = placeWidget();
        edit(id, "Red square", Color.RED, false);
        DesktopVisualizerActivity editor = startEditor();
        Menu menu = new RoboMenu(editor);
        // onCreateOptionsMenu fills the RoboMenu, so its items can be looked up by id.
        editor.onCreateOptionsMenu(menu);

        assertTrue(editor.onOptionsItemSelected(menu.findItem(R.id.menu_export)));
        // The export runs in the background; the loop waits up to about 5 s for the toast, idling
        // the main looper between checks.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Backup finished.", ShadowToast.getTextOfLatestToast());
        File[] archives = ImpExpConstants.getBackupDirectory().listFiles();
        // Exactly one archive, so the backup folder started out empty.
        assertEquals(1, archives.length);
        try (ZipFile zip = new ZipFile(archives[0])) {
            // The CONFIG entry holds one JSON object keyed by "id:" plus the widget id.
            JSONObject widgets = new JSONObject(new String(zip.getInputStream(zip.getEntry(ImpExpConstants.CONFIG)).readAllBytes()));
            assertEquals("Red square", WidgetConfigStore.fromJson(widgets.getJSONObject("id:" + id)).getTitle());
        }

        assertTrue(editor.onOptionsItemSelected(menu.findItem(R.id.menu_import)));
        // Import opens the restore list, which shows the archive just written.
        Intent list = shadowOf(editor).getNextStartedActivity();
        assertEquals(RestoreFileListActivity.class.getName(), list.getComponent().getClassName());
        RestoreFileListActivity files = Robolectric.buildActivity(RestoreFileListActivity.class, list).setup().get();
        assertEquals(archives[0], ((BackupFileListAdapter.FileItem) files.getListView().getAdapter().getItem(0)).path);
    }

    private static int shownIconColor(DesktopVisualizerActivity editor) {
        // The icon is read from the editor's ImageView drawable, and its centre pixel gives the
        // colour.
        Bitmap icon = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.a001_iconimage)).getDrawable()).getBitmap();
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    @Test
    public void editorTakesLabelAndIconFromAPickedWidgetConfigOrBackupImage() throws Exception {
        int id = placeWidget();
        // The first edit saves a blue backup image and the second makes the stored config red, so
        // each source can be told apart by colour.
        edit(id, "Blue square", Color.BLUE, true);
        edit(id, "Red square", Color.RED, false);
        File[] images = SingleBackupModel.getBackupDirectory().listFiles((dir, name) -> name.endsWith(".png"));
        DesktopVisualizerActivity editor = startEditor();
        editor.findViewById(R.id.a001_iconselection_button).performClick();
        // Item 4 of the icon selection dialog starts BackupPicker.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(BackupPicker.class.getName(), picker.intent.getComponent().getClassName());

        // A widget config from an archive, as WidgetListActivity returns it.
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("cjson", config(id).asJsonObject().toString()));
        // A "cjson" result applies the config's label and red icon.
        assertEquals("Red square", ((EditText) editor.findViewById(R.id.a001_shortcut_text)).getText().toString());
        assertEquals(Color.RED, shownIconColor(editor));

        // A backup image, whose text holds the config it was saved from.
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(images[0])));
        // The backup image brings its blue icon, its label and the target stored in the image.
        assertEquals("Blue square", ((EditText) editor.findViewById(R.id.a001_shortcut_text)).getText().toString());
        assertEquals(Color.BLUE, shownIconColor(editor));
        assertEquals(config(id).getIntent(app).getData(), editor.getTargetIntent().getData());

        // An image that holds no config changes nothing.
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(app.getFilesDir(), "Red square.png"))));
        // "Red square.png" holds no config, so a "Failed" toast appears and the label stays as it
        // was.
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
        assertEquals("Blue square", ((EditText) editor.findViewById(R.id.a001_shortcut_text)).getText().toString());
    }
}
