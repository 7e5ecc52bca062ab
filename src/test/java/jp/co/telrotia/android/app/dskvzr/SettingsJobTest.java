package jp.co.telrotia.android.app.dskvzr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings and maintenance: the preference screens, widget sizes, the launcher grid, clean-up and
 * the add-on provider.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static Intent sconfIntent(int top, int bottom, int left, int right, int hPadding, int wPadding) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SConfigActivity.class);
        intent.putExtra("top", top).putExtra("bottom", bottom).putExtra("left", left).putExtra("right", right);
        intent.putExtra("hPadding", hPadding).putExtra("wPadding", wPadding).putExtra("cols", 4).putExtra("rows", 5);
        return intent;
    }

    private String sconfMessage(Intent intent) {
        Activity activity = Robolectric.buildActivity(SConfigActivity.class, intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertTrue(activity.isFinishing());
        return message;
    }

    @Test
    public void launcherGridExtrasAreSavedToSconf() {
        assertEquals(app.getString(R.string.zaa0010_mesg), sconfMessage(sconfIntent(10, 20, 30, 40, 0, 0)));
        SharedPreferences sconf = app.getSharedPreferences("sconf", 0);
        String[] keys = {"top", "bottom", "left", "right", "hPadding", "wPadding", "cols", "rows"};
        int[] expected = {10, 20, 30, 40, 0, 0, 4, 5};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], expected[i], sconf.getInt(keys[i], -2));
        }
    }

    @Test
    public void launcherGridPaddingDecidesGapOrOverlapAndMissingSideSavesNothing() {
        assertEquals(app.getString(R.string.zaa0010_has_gap), sconfMessage(sconfIntent(1, 2, 3, 4, -5, 0)));
        assertEquals(app.getString(R.string.zaa0010_has_overlap), sconfMessage(sconfIntent(1, 2, 3, 4, 5, 6)));

        app.getSharedPreferences("sconf", 0).edit().clear().commit();
        assertEquals(app.getString(R.string.zaa0010_no_data), sconfMessage(sconfIntent(1, -1, 3, 4, 0, 0)));
        assertFalse(app.getSharedPreferences("sconf", 0).contains("top"));
    }
}
