/*
 * Drives the live-folder creator and the help page under Robolectric, checking what each screen
 * shows and what it returns. Each live-folder test starts FolderVisualizerActivity with the
 * create-live-folder action through startFolder. Tests that should skip the licence dialog first
 * store the accepted licence version with agreeEul. Results from screens the activity launches are
 * fed back with answer, which checks the request code of the next recorded start and then delivers
 * RESULT_OK with the given data. The help and about tests instead check a loaded page and a dialog
 * text.
 */
package jp.co.telrotia.android.app.dskvzr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.LiveFolders;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.telrotia.android.common.util.ActivityPicker;
import jp.co.telrotia.android.common.util.HelpActivity;

/**
 * The legacy screens: the live-folder creator and the help page.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest {

    /**
     * Component answered as the chosen live-folder maker; the next start the activity makes must
     * target exactly this component.
     */
    private static final ComponentName FOLDER = new ComponentName("com.example.contacts", "com.example.contacts.Folders");

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start and resume, so any licence dialog opened on create already exists
     * when the caller gets the controller.
     */
    private ActivityController<FolderVisualizerActivity> startFolder() {
        return Robolectric.buildActivity(FolderVisualizerActivity.class,
                new Intent(LiveFolders.ACTION_CREATE_LIVE_FOLDER).setClass(app, FolderVisualizerActivity.class)).setup();
    }

    /**
     * Writes Constants.EUL_VERSION under the licence preference key with commit, so the value is
     * stored before the activity is built and the licence dialog is expected not to block the
     * test.
     */
    private void agreeEul() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt(app.getString(R.string.pref_key_eul), Constants.EUL_VERSION).commit();
    }

    /** Returns a result to the screen the way Android does: pause, result, resume. */
    private void answer(ActivityController<FolderVisualizerActivity> c, int requestCode, Intent data) {
        // getNextStartedActivityForResult removes the recorded start, so two answer calls in a row
        // each see their own request; the assertion fails if the screen started some other request
        // first.
        ShadowActivity.IntentForResult started = shadowOf(c.get()).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        c.pause();
        // The result is paired with the intent that was started, so the shadow routes it back
        // under that start's request code.
        shadowOf(c.get()).receiveResult(started.intent, Activity.RESULT_OK, data);
        c.resume();
    }

    @Test
    public void liveFolderAsksForTheLicenceFirst() {
        // No licence value is stored yet, so the latest dialog must be the licence dialog;
        // declining it finishes the screen once the main looper has run the queued click work.
        FolderVisualizerActivity activity = startFolder().get();
        AlertDialog eul = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.eul_title), shadowOf(eul).getTitle().toString());
        eul.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // A new start shows the dialog again; accepting it keeps the screen open and stores
        // EUL_VERSION, which the default of 0 in the read below would otherwise reveal as missing.
        activity = startFolder().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(Constants.EUL_VERSION, PreferenceManager.getDefaultSharedPreferences(app)
                .getInt(app.getString(R.string.pref_key_eul), 0));
    }

    @Test
    public void liveFolderWithAppIconIsReturned() {
        agreeEul();
        ActivityController<FolderVisualizerActivity> c = startFolder();
        FolderVisualizerActivity activity = c.get();
        // With nothing chosen yet, OK is disabled and the placeholder text is visible.
        assertFalse(activity.findViewById(R.id.ok_button).isEnabled());
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.a001_shortcut_text_dummy).getVisibility());

        // The folder: the app list of live-folder makers, then the chosen maker itself.
        activity.findViewById(R.id.a001_selapp_button).performClick();
        // peek leaves the start recorded, so answer can still consume it; the picker receives the
        // live-folder action wrapped in EXTRA_INTENT.
        Intent picker = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(ActivityPicker.class.getName(), picker.getComponent().getClassName());
        assertEquals(LiveFolders.ACTION_CREATE_LIVE_FOLDER, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        answer(c, FolderVisualizerActivity.REQUEST_PICKSELECTFOLDER,
                new Intent(LiveFolders.ACTION_CREATE_LIVE_FOLDER).setComponent(FOLDER));
        // Answering the app list with a maker makes the activity start that maker for the folder
        // itself.
        assertEquals(FOLDER, shadowOf(activity).peekNextStartedActivityForResult().intent.getComponent());
        Intent folder = new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.example.contacts/live_folders/people"))
                .putExtra(LiveFolders.EXTRA_LIVE_FOLDER_NAME, "People");
        // The folder's name extra becomes the shortcut text, but OK stays disabled because no icon
        // has been chosen.
        answer(c, FolderVisualizerActivity.REQUEST_PICKFOLDER, folder);
        assertEquals("People", ((TextView) activity.findViewById(R.id.a001_shortcut_text)).getText().toString());
        assertFalse(activity.findViewById(R.id.ok_button).isEnabled());

        // The icon: an app's icon, chosen from the app list.
        activity.findViewById(R.id.a001_iconselection_button).performClick();
        // Item 0 of the icon dialog is the app-icon route; the answer names this app's own
        // activity, so its app name and the aappicon drawable are expected.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        answer(c, FolderVisualizerActivity.REQUEST_PICKICONAPP,
                new Intent(Intent.ACTION_MAIN).setClass(app, DesktopVisualizerActivity.class));
        assertEquals(app.getString(R.string.app_name), ((TextView) activity.findViewById(R.id.a001_iconselection_button)).getText().toString());
        assertTrue(activity.findViewById(R.id.ok_button).isEnabled());

        // OK finishes with the folder URI as data and a ShortcutIconResource naming this package
        // and the full resource name of aappicon.
        activity.findViewById(R.id.ok_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(folder.getData(), result.getData());
        Intent.ShortcutIconResource icon = result.getParcelableExtra(LiveFolders.EXTRA_LIVE_FOLDER_ICON);
        assertEquals(app.getPackageName(), icon.packageName);
        assertEquals(app.getResources().getResourceName(R.drawable.aappicon), icon.resourceName);
    }

    @Test
    public void iconPackWithoutValidAuthIsRefused() {
        agreeEul();
        ActivityController<FolderVisualizerActivity> c = startFolder();
        FolderVisualizerActivity activity = c.get();
        activity.findViewById(R.id.a001_iconselection_button).performClick();
        // Item 1 of the icon dialog is the icon-pack route; the answer carries a package, an auth
        // value and a resource name.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        answer(c, FolderVisualizerActivity.REQUEST_PICKICONPACK, new Intent()
                .putExtra(Constants.EXTRA_PKG, "com.example.iconpack")
                .putExtra(Constants.EXTRA_AUTH, "0123456789abcdef0123456789abcdef01234567")
                .putExtra(Constants.EXTRA_RESNAME, "com.example.iconpack:drawable/icon"));

        // The refusal shows the invalid-pack dialog, leaves iconpack null and keeps OK disabled.
        assertEquals(app.getString(R.string.a001_invalid_iconpack_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(activity.iconpack);
        assertFalse(activity.findViewById(R.id.ok_button).isEnabled());
    }

    @Test
    public void helpShowsTheGivenPageAndNeedsOne() {
        // The page name comes from a string resource passed in EXTRA_RES; the WebView must have
        // loaded that same string.
        String page = app.getString(R.string.help_asset);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
                new Intent(app, HelpActivity.class).putExtra(HelpActivity.EXTRA_RES, page)).setup().get();
        WebView view = help.findViewById(R.id.help_view);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        help.findViewById(R.id.ok_button).performClick();
        assertTrue(help.isFinishing());

        // Without EXTRA_RES the help activity finishes during setup.
        assertTrue(Robolectric.buildActivity(HelpActivity.class, new Intent(app, HelpActivity.class)).setup().get().isFinishing());
    }

    @Test
    public void aboutShowsTheAppNameAndVersion() {
        agreeEul();
        FolderVisualizerActivity activity = startFolder().get();
        // The about menu item opens a dialog whose text must start with the app name followed by "
        // - Ver. 1.0".
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        TextView text = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.about_text);
        assertTrue(text.getText().toString().startsWith(app.getString(R.string.app_name) + " - Ver. 1.0"));
    }
}
