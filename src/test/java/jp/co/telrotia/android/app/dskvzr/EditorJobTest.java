/*
 * Tests the main editor and its entry points. installApps registers a fake target app and a single
 * fake home app. chooseTargetApp picks the target the way a user does: the select-app button, the
 * first dialog item, then a faked ActivityPicker result. Each test then works the editor as a
 * plain launcher start, as CREATE_SHORTCUT, or as widget configuration for id 42, and checks
 * broadcasts, results, saved config, dialogs and the history buttons.
 */
package jp.co.telrotia.android.app.dskvzr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import app.ads.IntentFactory;
import app.ads.PlatformFactory;
import app.ads.WidgetStore;
import jp.co.telrotia.android.common.util.ActivityPicker;

/**
 * The main editor: choose what a home-screen shortcut opens, label it and press OK.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorJobTest {

    /**
     * Neither package exists; both exist only as activities added to the shadow package manager.
     */
    private static final ComponentName TARGET = new ComponentName("com.example.target", "com.example.target.Main");
    private static final ComponentName HOME = new ComponentName("com.example.home", "com.example.home.Home");

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * TARGET gets a MAIN/LAUNCHER filter so it can be picked, and HOME gets MAIN/HOME/DEFAULT so
     * it is the only home app the install broadcast can be aimed at.
     */
    @Before
    public void installApps() {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(TARGET);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(TARGET, launcher);
        pm.addActivityIfNotPresent(HOME);
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(HOME, home);
    }

    /**
     * setClass makes every start explicit whatever action the intent carries; setup() runs the
     * activity through resume.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
    }

    /** Picks the target through the action dialog and the app list, as a user does. */
    private void chooseTargetApp(Activity activity) {
        activity.findViewById(R.id.a001_selapp_button).performClick();
        // Item 0 of the action dialog opens the app picker, which is started for result rather
        // than shown.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The editor expects the app list's answer under request code 105; the history test checks
        // the same code.
        assertEquals(105, picker.requestCode);
        // A launcher-style intent for TARGET stands in for what the picker returns.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(TARGET));
    }

    @Test
    public void okInstallsShortcutForChosenApp() {
        DesktopVisualizerActivity activity = start(DesktopVisualizerActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        chooseTargetApp(activity);
        ((EditText) activity.findViewById(R.id.a001_shortcut_text)).setText("My app");
        activity.findViewById(R.id.ok_button).performClick();

        // Every INSTALL_SHORTCUT broadcast is scanned and the last one is kept, so the assertions
        // check the most recent install.
        Intent sent = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) sent = i;
        }
        assertNotNull(sent);
        // The only home app gets it, then the guide dialog (1112) tells what to do if nothing shows.
        assertEquals(HOME.getPackageName(), sent.getPackage());
        assertEquals("My app", sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON) instanceof Bitmap);
        // Launched through the bridge by default: its URI carries the app's intent.
        Intent relay = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("jp.co.telrotia.android.app.dskvzr.action.Main", relay.getAction());
        // The bridge relay's last path segment is turned back into the target intent with the
        // platform settings, which shows the relay really encodes TARGET.
        Intent target = IntentFactory.create(PlatformFactory.getPlatform().getSettings(), relay.getData().getLastPathSegment());
        assertEquals(TARGET, target.getComponent());
        assertEquals(app.getString(R.string.a001_title_unrelyable),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void createShortcutReturnsTheShortcut() {
        ShortcutCreatorActivity activity = start(ShortcutCreatorActivity.class, new Intent(Intent.ACTION_CREATE_SHORTCUT));
        chooseTargetApp(activity);
        ((CheckBox) activity.findViewById(R.id.bridge_check)).setChecked(false);
        activity.findViewById(R.id.ok_button).performClick();

        // A CREATE_SHORTCUT start ends by finishing with RESULT_OK and the shortcut name, icon and
        // intent in the result.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        Intent target = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(TARGET, target.getComponent());
        assertNotNull(result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertTrue(result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON) instanceof Bitmap);
    }

    @Test
    public void okWithoutTargetShowsFailureAndStays() {
        DesktopVisualizerActivity activity = start(DesktopVisualizerActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // OK is pressed without any target chosen.
        activity.findViewById(R.id.ok_button).performClick();

        assertEquals(app.getString(R.string.msg_failed), ShadowToast.getTextOfLatestToast());
        // On failure the editor shows the msg_failed toast and stays open with OK still enabled,
        // so the user can pick a target and retry.
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.ok_button).isEnabled());
    }

    @Test
    public void uncheckingBridgeWarnsOnlyForShortcutsTheAppInstalls() {
        DesktopVisualizerActivity install = start(DesktopVisualizerActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        chooseTargetApp(install);
        ((CheckBox) install.findViewById(R.id.bridge_check)).setChecked(false);
        // Unchecking the bridge on a shortcut the app installs itself shows the a0038_title_hsw
        // warning.
        assertEquals(app.getString(R.string.a0038_title_hsw),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // A launcher's CREATE_SHORTCUT with the bridge off by default gets no warning.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pkey_enc_default), false).commit();
        ShortcutCreatorActivity create = start(ShortcutCreatorActivity.class, new Intent(Intent.ACTION_CREATE_SHORTCUT));
        chooseTargetApp(create);
        // The latest dialog is captured so assertSame can prove that toggling the checkbox opened
        // no new one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        CheckBox bridge = (CheckBox) create.findViewById(R.id.bridge_check);
        assertFalse(bridge.isChecked());
        bridge.setChecked(true);
        // The box is turned on and then off again, so the warning path is exercised by a real
        // uncheck.
        bridge.setChecked(false);
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void widgetConfigSavesTheWidgetAndReturnsItsId() throws Exception {
        // Widget configuration for id 42; the "initial" extra is passed as a launcher's first
        // configure would.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42).putExtra("initial", true);
        DesktopVisualizerActivity activity = start(DesktopVisualizerActivity.class, configure);
        chooseTargetApp(activity);
        ((EditText) activity.findViewById(R.id.a001_shortcut_text)).setText("Widget");
        activity.findViewById(R.id.ok_button).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result must echo the widget id; 0 is only the fallback for a missing extra.
        assertEquals(42, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // Loading through a fresh config manager shows that the title and target were saved, not
        // just held in the activity.
        WidgetConfigStore saved = WidgetConfigStore.load(app, WidgetStore.createConfigManager(app), 42);
        assertEquals("Widget", saved.getTitle());
        assertEquals(TARGET, saved.getUserSpecifiedIntent(app).getComponent());
    }

    @Test
    public void whatsNewShowsOnceForThisVersionAndOpensItsPage() {
        // The first start of this version shows the What's New dialog.
        DesktopVisualizerActivity activity = start(DesktopVisualizerActivity.class, new Intent(Intent.ACTION_MAIN));
        AlertDialog news = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.a001_title_whatsnew), shadowOf(news).getTitle().toString());
        // The neutral button opens the news page with ACTION_VIEW and leaves the editor running.
        news.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(app.getString(R.string.extlinks_whatsnews), page.getDataString());
        assertFalse(activity.isFinishing());

        // The next start of the app finds this version stored and shows nothing.
        ((DvrApplication) app).resetInitialLaunch();
        start(DesktopVisualizerActivity.class, new Intent(Intent.ACTION_MAIN));
        // assertSame shows no newer dialog was created; the latest is still the one from the first
        // start.
        assertSame(news, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void historyButtonReplaysTheLastChoiceAfterRestart() {
        ActivityController<DesktopVisualizerActivity> first = Robolectric.buildActivity(DesktopVisualizerActivity.class,
                new Intent(Intent.ACTION_MAIN).setClass(app, DesktopVisualizerActivity.class)).setup();
        chooseTargetApp(first.get());
        // The first editor goes through its full teardown, so the second one can only learn the
        // last choice from what was stored.
        first.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        DesktopVisualizerActivity second = start(DesktopVisualizerActivity.class, new Intent(Intent.ACTION_MAIN));
        shadowOf(Looper.getMainLooper()).idle();
        View replay = second.findViewById(R.id.a001_acthistory_button);
        // After the restart the history button must be enabled and must start the same
        // ActivityPicker under code 105.
        assertTrue(replay.isEnabled());
        replay.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(second).getNextStartedActivityForResult();
        assertEquals(105, picker.requestCode);
        assertEquals(ActivityPicker.class.getName(), picker.intent.getComponent().getClassName());
    }

    @Test
    public void iconHistoryButtonReplaysTheImagePicker() throws Exception {
        DesktopVisualizerActivity activity = start(DesktopVisualizerActivity.class, new Intent(Intent.ACTION_MAIN));
        shadowOf(Looper.getMainLooper()).idle();
        View replay = activity.findViewById(R.id.a001_history_button);
        // With no image chosen yet, the icon history button starts disabled.
        assertFalse(replay.isEnabled());

        // Icon, then image file: the only picker that answers is the built-in one.
        activity.findViewById(R.id.a001_iconselection_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SimpleFilePicker.class.getName(), picker.intent.getComponent().getClassName());
        // A real 8×8 PNG is written so the picker result points at a readable image file.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        File png = new File(app.getFilesDir(), "red.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The picked file's path must land in the editor's icon model.
        assertEquals(png.getPath(), activity.iconModel.filePath);

        shadowOf(Looper.getMainLooper()).idle();
        // After the looper runs, the history button is enabled, and pressing it starts the same
        // picker under the same request code.
        assertTrue(replay.isEnabled());
        replay.performClick();
        ShadowActivity.IntentForResult again = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(picker.requestCode, again.requestCode);
        assertEquals(picker.intent.getComponent(), again.intent.getComponent());
    }

    @Test
    public void memoryDialogStepsWithinRangeAndStoresTheSlot() {
        // This preference makes the slot button visible; it is committed before the activity
        // starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pkey_show_massign), true).commit();
        DesktopVisualizerActivity activity = start(DesktopVisualizerActivity.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42).putExtra("initial", true));
        TextView slot = (TextView) activity.findViewById(R.id.a038_btn_massign);
        slot.performClick();
        Dialog memory = ShadowDialog.getLatestDialog();
        EditText tiles = (EditText) memory.findViewById(R.id.a0038_tiles_edit);
        // The slot starts at "0". Down at 0 keeps it at 0 and up then gives 1, so "1" proves the
        // lower bound holds; going below 0 would end at 0.
        assertEquals("0", tiles.getText().toString());
        memory.findViewById(R.id.a0038_tiles_edit_down).performClick();
        memory.findViewById(R.id.a0038_tiles_edit_up).performClick();
        assertEquals("1", tiles.getText().toString());
        ((AlertDialog) memory).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog writes the chosen slot back to the button's text.
        assertEquals("1", slot.getText().toString());
    }
}
