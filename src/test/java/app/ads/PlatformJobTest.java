/*
 * Robolectric tests for the platform helper that PlatformFactory returns. The first test passes a
 * copied link and a launcher's icon bounds through ActivityHelper and reads them back, and checks
 * which menu ids it handles. A second marshals a Bundle with the Settings2 codec into a provider
 * Uri path and reads it back from the path. The rest check that DialogWrapperFragment shows the
 * dialog it wraps, and that DontShowAgainDialog stores the "never" checkbox in SharedPreferences,
 * after which create returns null and calls its dismiss callback instead.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import java.util.concurrent.atomic.AtomicInteger;

import jp.co.telrotia.android.app.dskvzr.DesktopVisualizerActivity;
import jp.co.telrotia.android.app.dskvzr.R;
import jp.co.telrotia.android.common.util.BundleWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The platform helper the app reaches through PlatformFactory, its codec and the
 * "don't show again" dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformJobTest {

    @Test
    public void platformPassesLinksAndLauncherBoundsOn() {
        ActivityHelper platform = PlatformFactory.getPlatform();
        Context context = RuntimeEnvironment.getApplication();
        // Source bounds are available at the SDK level the tests run on.
        assertTrue(DeviceCapabilities.hasSourceBounds());

        // A link copied by one screen is what the share picker reads back from the clipboard.
        platform.showMessage(context, "Link", "http://example.com/a");
        // getNavigator reads the clip back as a pair whose first is the label and whose second is
        // the copied text.
        PlacementResult clip = platform.getNavigator(Robolectric.buildActivity(android.app.Activity.class).get());
        assertEquals("Link", clip.first);
        assertEquals("http://example.com/a", clip.second.toString());

        // The bridge hands the launcher's icon bounds on to the intent it starts.
        Intent fromLauncher = new Intent();
        fromLauncher.setSourceBounds(new Rect(1, 2, 3, 4));
        Intent target = new Intent(Intent.ACTION_VIEW);
        // prepareIntent copies the second Intent's source bounds onto the first.
        platform.prepareIntent(target, fromLauncher);
        assertEquals(new Rect(1, 2, 3, 4), platform.getSourceBounds(target));
        // The Up button's home id is handled, while an ordinary app menu item is not.
        assertTrue(platform.handleMenuItem(android.R.id.home));
        assertFalse(platform.handleMenuItem(R.id.menu_backgrounds));
    }

    @Test
    public void optionsSurviveTheProviderUri() {
        // RemoteImageLoader puts the options into the path of a scaleimageprovider uri, and
        // ScaleImageProvider reads them back from its first segment.
        Bundle options = new Bundle();
        options.putBoolean("a", true);
        // The options mix a boolean, an int and a parcelable Intent, so all three have to survive
        // the trip through the codec.
        options.putInt("w", 144);
        options.putParcelable("i", new Intent("x.y").setComponent(new ComponentName("p", "p.C")));
        for (int i = 0; i < 40; i++) {
            // Forty strings hold spaces, "?", "/" and "+", characters that carry meaning in a URI,
            // so the encoded form has to protect them.
            options.putString("k" + i, "value ?/+ " + i);
        }
        // The same codec instance both writes and reads the options.
        Settings2 codec = PlatformFactory.getPlatform().getSettings();
        Uri uri = Uri.parse("content://jp.co.telrotia.android.app.dskvzr.scaleimageprovider/"
                + BundleWrapper.marshall(codec, options));

        // Exactly one path segment means the encoded text holds no bare "/" that would split it.
        assertEquals(1, uri.getPathSegments().size());
        Bundle read = BundleWrapper.unmarshall(codec, uri.getPathSegments().get(0));
        // The class loader must be set before the parcelable Intent can be read back.
        read.setClassLoader(Intent.class.getClassLoader());
        assertTrue(read.getBoolean("a"));
        assertEquals(144, read.getInt("w"));
        // The last of the forty strings comes back unchanged.
        assertEquals("value ?/+ 39", read.getString("k39"));
        assertEquals(new ComponentName("p", "p.C"), ((Intent) read.getParcelable("i")).getComponent());
    }

    @Test
    public void wrappedDialogIsTheOneItsFragmentShows() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("wrapped").create();
        // executePendingTransactions makes the fragment show at once, so the check below sees the
        // same dialog instance on screen.
        DialogWrapperFragment.wrap(dialog, null).show(activity.getFragmentManager(), "wrapped");
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void dontShowAgainIsRememberedAndSkipsTheDialog() {
        // The activity is built without setup; it serves only as the Context for the dialog and
        // preferences.
        DesktopVisualizerActivity activity = Robolectric.buildActivity(DesktopVisualizerActivity.class).get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        final AtomicInteger dismissed = new AtomicInteger();

        DontShowAgainDialog first = new DontShowAgainDialog(activity);
        // Binds the dialog to the pkey_show_hswrn preference, which every instance given this key
        // reads and writes.
        first.init(prefs, R.string.pkey_show_hswrn);
        // The message resource is set before create builds the dialog.
        first.messageRes = R.string.i023_ext_message;
        AlertDialog dialog = first.create();
        assertNotNull(dialog);
        dialog.show();
        // Leaving the box unchecked keeps the dialog coming.
        first.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        // A positive answer with the box unchecked leaves the dialog unsuppressed.
        assertFalse(first.isSuppressed());

        ((CheckBox) dialog.findViewById(R.id.i023_info_never)).setChecked(true);
        // With the box checked, the same answer stores the suppression under the key.
        first.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

        // A new instance reads the value stored by the first.
        DontShowAgainDialog next = new DontShowAgainDialog(activity);
        next.init(prefs, R.string.pkey_show_hswrn);
        next.dismissCallback = new DontShowAgainDialog.DismissCallback() {
            @Override
            public void onDismissed(Context context) {
                dismissed.incrementAndGet();
            }
        };
        // Once the dialog is suppressed, create returns null and calls the dismiss callback once
        // in its place, as the count of 1 shows.
        assertNull(next.create());
        assertEquals(1, dismissed.get());
    }
}
