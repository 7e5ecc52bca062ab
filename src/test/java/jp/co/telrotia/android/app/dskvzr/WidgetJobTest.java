/*
 * Robolectric tests, in native graphics mode so PNGs really decode and pixels can be read, that
 * drive home-screen widgets through the shadow AppWidgetManager and check the views it keeps for
 * each widget id. addWidget binds a widget using info parsed from the provider's XML, runs the
 * configure activity and sends the first update, so most tests start with a shown widget. They
 * then save a config, refresh, tap or broadcast and check the view, started activities, alarms or
 * notifications. Each widget's stored config is checked through its conf_<id>.dat file in the
 * files directory. Ids come from a per-test counter starting at 40.
 */
package jp.co.telrotia.android.app.dskvzr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Xml;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.xmlpull.v1.XmlPullParser;

import app.ads.RefreshClickListener;
import app.ads.ShareData;
import app.ads.WidgetStore;

/**
 * Home-screen widgets: add, configure, draw, tap through the bridge, refresh, retry and delete.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow keeps, for each bound id, the view inflated from the latest RemoteViews the
     * provider set, which getViewFor returns.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    /**
     * Each bindWidget takes the next value, so widgets within one test never share an id (40, 41,
     * 42, ...).
     */
    private int nextId = 40;

    /** The provider's info as the launcher reads it from the provider's own XML. */
    static AppWidgetProviderInfo providerInfo(Application app, Class<?> provider) throws Exception {
        // GET_META_DATA is needed so metaData holds the resource id of the appwidget-provider XML
        // under META_DATA_APPWIDGET_PROVIDER.
        ComponentName cn = new ComponentName(app, provider);
        ActivityInfo receiver = app.getPackageManager().getReceiverInfo(cn, PackageManager.GET_META_DATA);
        XmlResourceParser xml = app.getResources().getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        // Skips the document start up to the root element, whose attributes are read below.
        while (xml.next() != XmlPullParser.START_TAG) {
        }
        // TypedArray indexes follow the order of the array passed here: 0 is minWidth, 1 is
        // minHeight and 2 is initialLayout; a missing attribute gives the default 0.
        TypedArray a = app.getResources().obtainAttributes(Xml.asAttributeSet(xml),
                new int[] {android.R.attr.minWidth, android.R.attr.minHeight, android.R.attr.initialLayout});
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = cn;
        // configure is a class name, not a resource, so it is read as a raw string in the android
        // namespace and paired with this app's package.
        info.configure = new ComponentName(app, xml.getAttributeValue("http://schemas.android.com/apk/res/android", "configure"));
        info.minWidth = a.getDimensionPixelSize(0, 0);
        info.minHeight = a.getDimensionPixelSize(1, 0);
        info.initialLayout = a.getResourceId(2, 0);
        // Returns the TypedArray for reuse; nothing reads it after this.
        a.recycle();
        return info;
    }

    /** Binds a new widget of the provider as the launcher would. */
    private int bindWidget(Class<?> provider) throws Exception {
        AppWidgetProviderInfo info = providerInfo(app, provider);
        // Guards addWidget, which always starts NewWidgetActivity as the configure step.
        assertEquals(NewWidgetActivity.class.getName(), info.configure.getClassName());
        int id = nextId++;
        // Registers only the id and its info; no configure activity or update has run yet.
        widgets.addBoundWidget(id, info);
        return id;
    }

    /** Adds a widget: bind, the configure activity, then the system's first update. */
    private int addWidget(Class<?> provider) throws Exception {
        int id = bindWidget(provider);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // setup() runs the whole configure activity, which must finish OK on its own without any
        // input.
        Activity activity = Robolectric.buildActivity(NewWidgetActivity.class, configure).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // The explicit component routes the update only to this provider, with the new id as the
        // single element of EXTRA_APPWIDGET_IDS.
        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(new ComponentName(app, provider))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        return id;
    }

    /** Sends a broadcast and lets the receivers the manifest routes it to run, with every broadcast they send on. */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Robolectric queues broadcast delivery on the main looper, so without idling, the
        // assertions would still see the old views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File configFile(int id) {
        // Resolves inside the files directory, e.g. conf_40.dat for widget 40.
        return app.getFileStreamPath("conf_" + id + ".dat");
    }

    private Bitmap shownImage(int id) {
        Drawable d = ((ImageView) widgets.getViewFor(id).findViewById(R.id.widgetImageButton)).getDrawable();
        // Null both when no drawable is set and when it is not bitmap-backed.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    private String shownLabel(int id) {
        TextView label = widgets.getViewFor(id).findViewById(R.id.widgetLabel);
        // Null both when the layout has no label view and when it is hidden, so assertNull holds
        // for either layout.
        return label == null || label.getVisibility() != View.VISIBLE ? null : label.getText().toString();
    }

    /** Taps the widget and returns the activity intent its PendingIntent starts. */
    private Intent tap(int id) {
        // performClick returns true only if a click listener is attached, so this fails when no
        // PendingIntent was set on widgetImage.
        assertTrue(widgets.getViewFor(id).findViewById(R.id.widgetImage).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the oldest activity start not yet read, or null if none.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Saves a widget config as the editor does in widget mode. */
    private void saveConfig(int id, String label, String imagePath, Intent target, int vibration) throws Exception {
        ShareData image = new ShareData();
        image.filePath = imagePath;
        WidgetConfigStore store = new WidgetConfigStore(label, target, image);
        store.setVibrationType(vibration);
        // Only the stored config changes here; the widget view stays as it was until an update or
        // refresh redraws it.
        store.save(app, WidgetStore.createConfigManager(app), id, true);
    }

    private void refresh(int id) throws Exception {
        // Sent to WidgetRefresher by explicit class, with a single id in EXTRA_APPWIDGET_ID.
        broadcast(new Intent("jp.co.telrotia.android.app.dskvzr.ACTION_REFRESH").setClass(app, WidgetRefresher.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
    }

    @Test
    public void newWidgetsOfTwoSizesShowTheConfigureImageAndOpenTheEditor() throws Exception {
        for (Class<?> provider : new Class<?>[] {VisualizerWidgetProvider2by2.class, VisualizerWidgetProviderShortcut.class}) {
            int id = addWidget(provider);
            // The configure step alone must have written the config file.
            assertTrue(configFile(id).exists());
            assertNotNull(provider.getSimpleName(), shownImage(id));
            // A new widget shows the configure image with no label.
            assertNull(shownLabel(id));

            // An unconfigured widget's tap opens the editor with the CONFIGURE action, its id and
            // the initial flag.
            Intent opened = tap(id);
            assertEquals(DesktopVisualizerActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, opened.getAction());
            assertEquals(id, opened.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
            assertTrue(opened.getBooleanExtra("initial", false));
        }

        // A size switched off in the settings is refused: no config, cancel with the widget id.
        int off = bindWidget(VisualizerWidgetProvider3by3.class);
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, VisualizerWidgetProvider3by3.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        Activity refused = Robolectric.buildActivity(NewWidgetActivity.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, off)).setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());
        assertEquals(off, shadowOf(refused).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertFalse(configFile(off).exists());
    }

    private File solidPng(String name, int color) throws Exception {
        File png = new File(app.getFilesDir(), name);
        // A 640×480 bitmap filled with one colour and saved as lossless PNG keeps that colour at
        // any pixel after decoding or scaling; writing again to the same name replaces the file.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    private int shownColor(int id) {
        Bitmap shown = shownImage(id);
        assertNotNull(shown);
        // The centre pixel is read; with a solid image, scaling leaves it at the file's colour.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void widgetConfiguredInTheEditorShowsImageAndLabelAndTapGoesThroughTheBridge() throws Exception {
        int id = addWidget(VisualizerWidgetProvider2by2.class);
        File png = solidPng("red.png", Color.RED);
        Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/page"));

        // The editor starts from the tap's own intent, so it runs in widget-config mode for this
        // id.
        DesktopVisualizerActivity editor = Robolectric.buildActivity(DesktopVisualizerActivity.class, tap(id)).setup().get();
        assertTrue(editor.isWidgetConfig);
        // onActivityResult is called directly in place of the image picker returning a file URI,
        // then the shortcut picker returning the target and a name.
        editor.onActivityResult(DesktopVisualizerActivity.REQUEST_IMAGE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        editor.onActivityResult(DesktopVisualizerActivity.REQUEST_OTHER_SHORTCUT, Activity.RESULT_OK,
                new Intent().putExtra(Intent.EXTRA_SHORTCUT_INTENT, target).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Red square"));
        editor.findViewById(R.id.a001_spn_vibration).performClick();
        // Choosing item 1 in the vibration dialog leads to the 35 ms vibration checked after the
        // bridge runs.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // OK saves and redraws the widget, so label and image are checked with no separate
        // refresh.
        editor.findViewById(R.id.ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());

        assertEquals("Red square", shownLabel(id));
        assertEquals(Color.RED, shownColor(id));

        Intent tapped = tap(id);
        // A configured widget's tap goes to BridgeActivity instead of the target; create() alone
        // is enough for it to start the target and vibrate.
        assertEquals(BridgeActivity.class.getName(), tapped.getComponent().getClassName());
        Robolectric.buildActivity(BridgeActivity.class, tapped).create();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(target.getData(), started.getData());
        assertEquals(35L, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void refreshRedrawsTheWidget() throws Exception {
        int id = addWidget(VisualizerWidgetProvider2by2.class);
        File png = solidPng("picture.png", Color.RED);
        saveConfig(id, "Picture", png.getPath(), new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/")), 0);
        // Saving alone leaves the old view, so the label first appears only after the refresh.
        assertNull(shownLabel(id));
        refresh(id);
        assertEquals("Picture", shownLabel(id));
        assertEquals(Color.RED, shownColor(id));

        // The same path is overwritten with blue, so a blue result shows the refresh reads the
        // file again instead of keeping the red bitmap.
        solidPng("picture.png", Color.BLUE);
        refresh(id);
        assertEquals(Color.BLUE, shownColor(id));
    }

    @Test
    public void editModeRefreshMakesEveryWidgetOpenTheEditor() throws Exception {
        int id = addWidget(VisualizerWidgetProvider2by2.class);
        Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/"));
        // Vibration 0 is saved, as in the other configs saved without the editor.
        saveConfig(id, "Page", solidPng("page.png", Color.GREEN).getPath(), target, 0);

        // With true, the info text of the widget starts with its id, e.g. "ID:40", its tap opens
        // the editor with modify set, and one notification is posted.
        broadcast(RefreshClickListener.createRefreshIntent(app, true));
        TextView info = widgets.getViewFor(id).findViewById(R.id.widgetInfoText);
        assertTrue(info.getText().toString().startsWith("ID:" + id));
        Intent opened = tap(id);
        assertEquals(DesktopVisualizerActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("modify", false));
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());

        // With false, the tap again opens the saved target and the notification is gone.
        broadcast(RefreshClickListener.createRefreshIntent(app, false));
        assertEquals(target.getData(), tap(id).getData());
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void unreadableImageIsRetriedThenDrawnWithTheNoConfigImage() throws Exception {
        int id = addWidget(VisualizerWidgetProvider2by2.class);
        File broken = new File(app.getFilesDir(), "broken.png");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // The file's bytes are not an image, so decoding it fails.
            out.write("not an image".getBytes("UTF-8"));
        }
        saveConfig(id, "Broken", broken.getPath(), new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/")), 0);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        // Cleared first so only alarms set by the update below are scanned.
        alarms.getScheduledAlarms().clear();
        ComponentName cn = new ComponentName(app, VisualizerWidgetProvider2by2.class);
        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(cn)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        Intent retry = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent i = shadowOf(alarm.operation).getSavedIntent();
            // A default of -1 skips alarms without the retry extra; when several carry 17, the
            // last one is kept.
            if (i.getIntExtra("retry", -1) == 17) {
                retry = i;
            }
        }
        assertNotNull("a retry is scheduled", retry);
        // The retry is the custom update action, again for this one id.
        assertEquals("jp.co.telrotia.android.app.dskvzr.ACTION_UPDATE", retry.getAction());
        assertEquals(id, retry.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);
        // While retries are still pending, no image is drawn.
        assertNull(shownImage(id));

        // The last try draws the no-config image instead of the unreadable one.
        broadcast(new Intent(retry).putExtra("retry", 0));
        // Both the fallback image and the saved label must now show.
        assertNotNull(shownImage(id));
        assertEquals("Broken", shownLabel(id));
    }

    @Test
    public void errorDialogsReloadTheWidgetsOrRetryTheTarget() {
        // Code 3 with no retry intent: the positive button must send a broadcast to
        // WidgetRefresher, which is the last one the shadow recorded.
        Activity loadFailed = Robolectric.buildActivity(ErrorActivity.class, ErrorActivity.createErrorIntent(app, 3, null)).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(WidgetRefresher.class.getName(), sent.get(sent.size() - 1).getComponent().getClassName());
        assertTrue(loadFailed.isFinishing());

        Intent retry = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/retry"));
        // Code 1 with a retry intent: the positive button must start that intent and finish the
        // activity.
        Activity generic = Robolectric.buildActivity(ErrorActivity.class, ErrorActivity.createErrorIntent(app, 1, retry)).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(retry.getData(), shadowOf(app).getNextStartedActivity().getData());
        assertTrue(generic.isFinishing());
    }

    @Test
    public void updateBroadcastWithoutIdsUpdatesNothing() throws Exception {
        // The custom update action below carries no ids; the test passes when the broadcast throws
        // nothing and the config is still there.
        int id = addWidget(VisualizerWidgetProvider2by2.class);
        // The receiver is exported: any app may send the custom update with no extras at all.
        broadcast(new Intent("jp.co.telrotia.android.app.dskvzr.ACTION_UPDATE")
                .setComponent(new ComponentName(app, VisualizerWidgetProvider2by2.class)));
        assertTrue(configFile(id).exists());
    }

    @Test
    public void deletingAWidgetRemovesItsConfig() throws Exception {
        // Uses the base provider, so the delete broadcast below goes to it by explicit component.
        int id = addWidget(VisualizerWidgetProvider.class);
        assertTrue(configFile(id).exists());
        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(new ComponentName(app, VisualizerWidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // The deleted broadcast alone must remove the id's config file.
        assertFalse(configFile(id).exists());
    }
}
