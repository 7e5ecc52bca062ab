/*
 * Robolectric tests that feed text holding one web link and one phone number into the share
 * receiver and into the clipboard picker. They check which targets the picker dialogs list and
 * which shortcut intent the picker returns. setUp registers a fake browser for http/https VIEW and
 * a fake dialer for tel in the shadow package manager, so intent resolution has activities to
 * find. The helpers idle the main looper to reach the latest dialog, read each row's intent out of
 * the dialog's adapter, find a row by scheme and component, and click a row to read the activity's
 * result.
 */
package jp.co.telrotia.android.app.dskvzr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import app.ads.ActivityItem;

/**
 * Shortcuts from shared text and from the clipboard: the links and phone numbers in the text
 * become targets of the apps that open them; the chosen one becomes the shortcut's intent.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    /**
     * Holds exactly one http link and one dashed number; the dashes are gone in the expected
     * shortcut data, so "0123-456-789" must come out as "tel:0123456789".
     */
    private static final String TEXT = "see http://example.com and call 0123-456-789";
    private static final ComponentName BROWSER = new ComponentName("com.example.browser", "com.example.browser.Browser");
    private static final ComponentName DIALER = new ComponentName("com.example.dialer", "com.example.dialer.Dialer");

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Only the component name is registered with the shadow package manager, so no class of
        // that name has to exist.
        pm.addActivityIfNotPresent(BROWSER);
        // CATEGORY_DEFAULT is added because queries limited to default activities skip filters
        // without it.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        web.addDataScheme("https");
        pm.addIntentFilterForActivity(BROWSER, web);
        pm.addActivityIfNotPresent(DIALER);
        // One filter takes DIAL, VIEW and CALL, so the dialer resolves whichever of these actions
        // the code builds for a number.
        IntentFilter tel = new IntentFilter(Intent.ACTION_DIAL);
        tel.addAction(Intent.ACTION_VIEW);
        tel.addAction(Intent.ACTION_CALL);
        tel.addCategory(Intent.CATEGORY_DEFAULT);
        tel.addDataScheme("tel");
        pm.addIntentFilterForActivity(DIALER, tel);
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private static AlertDialog latestDialog() {
        // Posted work that shows a dialog runs only when the main looper idles; the assertNotNull
        // fails the test if nothing was shown.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** The intents of the targets a list dialog offers. */
    private static List<Intent> offered(AlertDialog dialog) {
        Adapter adapter = shadowOf(dialog).getAdapter();
        List<Intent> intents = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            try {
                // The field is read by reflection, and setAccessible makes this work whatever its
                // visibility; any reflective failure becomes an AssertionError, so the test fails
                // instead of throwing a checked exception.
                Field field = ActivityItem.class.getDeclaredField("intent");
                field.setAccessible(true);
                intents.add((Intent) field.get(adapter.getItem(i)));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return intents;
    }

    /**
     * Returns the first index whose data URI has the scheme and, when component is non-null, the
     * same component; null matches any component, and -1 means no match, which pick() rejects.
     */
    private static int indexOf(List<Intent> intents, String scheme, ComponentName component) {
        for (int i = 0; i < intents.size(); i++) {
            Intent intent = intents.get(i);
            if (intent.getData() != null && scheme.equals(intent.getData().getScheme())
                    && (component == null || component.equals(intent.getComponent()))) {
                return i;
            }
        }
        return -1;
    }

    /** Starts ClipPickerActivity as the editor does (request 106). */
    private ClipPickerActivity startClipPicker() {
        // setup() takes the activity through create, start and resume, so its dialog is already
        // posted when the caller reads it.
        return Robolectric.buildActivity(ClipPickerActivity.class, new Intent(app, ClipPickerActivity.class)).setup().get();
    }

    /** Picks the offered target at index and returns the shortcut result. */
    private static Intent pick(ClipPickerActivity activity, AlertDialog dialog, int index) {
        // Catches a -1 from indexOf before it reaches clickOnItem.
        assertTrue(index >= 0);
        shadowOf(dialog).clickOnItem(index);
        // Clicking a row must finish the picker with RESULT_OK; the result intent carries the
        // shortcut extras read by the tests.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void sharedTextOffersBrowserAndDialTargetsAndTheChosenOneBecomesTheShortcut() {
        // An explicit class delivers the text/plain ACTION_SEND straight to the receiver activity,
        // as another app's share would reach it.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, TEXT)
                .setClass(app, ShareReceiverActivity.class);
        Robolectric.buildActivity(ShareReceiverActivity.class, share).setup();
        // The receiver first shows a dialog; its positive button leads to the target chooser read
        // next.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AlertDialog chooser = latestDialog();
        List<Intent> intents = offered(chooser);
        assertTrue(intents.toString(), indexOf(intents, "http", BROWSER) >= 0);
        int dial = indexOf(intents, "tel", DIALER);
        assertTrue(intents.toString(), dial >= 0);
        // Choosing the dial row is expected to end with the saved toast rather than a result
        // intent.
        shadowOf(chooser).clickOnItem(dial);
        assertEquals(app.getString(R.string.a0016_saved), ShadowToast.getTextOfLatestToast());

        // the chosen target is saved to the clipboard, where the editor's clipboard action finds it
        ClipPickerActivity picker = startClipPicker();
        AlertDialog targets = latestDialog();
        // The picker started from the clipboard must offer the same dialer target again.
        Intent result = pick(picker, targets, indexOf(offered(targets), "tel", DIALER));
        Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(DIALER, shortcut.getComponent());
        assertEquals("tel:0123456789", shortcut.getDataString());
    }

    @Test
    public void clipboardTextOffersBrowserAndDialTargets() {
        // The text goes straight to the clipboard, with no share step before the picker.
        clipboard().setPrimaryClip(ClipData.newPlainText("text", TEXT));
        ClipPickerActivity picker = startClipPicker();
        AlertDialog targets = latestDialog();
        List<Intent> intents = offered(targets);
        assertTrue(intents.toString(), indexOf(intents, "tel", null) >= 0);
        int web = indexOf(intents, "http", null);
        // The row view is built with a FrameLayout parent so its title and description text can be
        // read as the list shows them.
        View row = shadowOf(targets).getAdapter().getView(web, null, new FrameLayout(picker));
        assertEquals("http://example.com", ((TextView) row.findViewById(R.id.i037_actiontitle)).getText().toString());
        assertEquals(picker.getString(R.string.a0016_action_label, picker.getString(R.string.a0016_action_view)),
                ((TextView) row.findViewById(R.id.i037_actiondesc)).getText().toString());
        Intent result = pick(picker, targets, web);
        Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(Intent.ACTION_VIEW, shortcut.getAction());
        assertEquals("http://example.com", shortcut.getDataString());
        // Only the presence of a shortcut name is checked, not its value.
        assertNotNull(result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }

    @Test
    public void clipboardTextWithoutLinkOrNumberShowsNoTarget() {
        // With no link or number in the text, the picker shows a message dialog instead of a list.
        clipboard().setPrimaryClip(ClipData.newPlainText("text", "nothing to open here"));
        ClipPickerActivity picker = startClipPicker();
        AlertDialog dialog = latestDialog();
        assertEquals(picker.getString(R.string.a0016_picker_message_no_intent), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing work started by the button runs only once the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }
}
