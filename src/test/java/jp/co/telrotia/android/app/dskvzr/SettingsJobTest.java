package jp.co.telrotia.android.app.dskvzr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import app.ads.AlarmScheduler;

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
        shadowOf(Looper.getMainLooper()).idle();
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

    @Test
    public void cleanupAlarmFiresCacheCleanerWhichDeletesOnlyImageCopies() throws Exception {
        File copy = new File(app.getCacheDir(), "cp_123.png");
        File other = new File(app.getCacheDir(), "keep.png");
        assertTrue(copy.createNewFile() && other.createNewFile());

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        long before = SystemClock.elapsedRealtime();
        CacheCleaner.scheduleCleanup(app, new AlarmScheduler(alarms));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(before + 60000L, alarm.getTriggerAtMs());

        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(CacheCleaner.class.getName(), fired.getComponent().getClassName());
        new CacheCleaner().onReceive(app, fired);
        assertFalse(copy.exists());
        assertTrue(other.exists());
    }

    @Test
    public void translatorsScreenOpensTheTranslationPage() {
        TranslatorsActivity activity = Robolectric.buildActivity(TranslatorsActivity.class).setup().get();
        clickPreference(activity, R.string.pkey_screen_translate);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(app.getString(R.string.extlinks_translate), started.getDataString());
    }

    @Test
    public void unlockActivityShowsOutOfDateAndClosesOnOk() {
        Activity activity = Robolectric.buildActivity(UnlockActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.zaa0014_outofdate_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** Clicks the row of the preference with the key, as the user does. */
    @SuppressWarnings("deprecation")
    private static void clickPreference(PreferenceActivity activity, int keyRes) {
        String key = activity.getString(keyRes);
        ListView list = activity.getListView();
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(list.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row for " + key);
    }
}
