/*
 * Robolectric tests that run the settings activities, dialogs, alarms and setup provider
 * in-process, then check what they leave behind: saved preferences, dialog messages, files,
 * component states and started intents. Shared helpers build the launcher-grid intent, read the
 * newest dialog, and click preference rows the way a user taps them. Button clicks post their
 * handlers to the main looper, so each test idles that looper before asserting. The widget-size
 * and clean-up tests run work on a worker thread, so they poll with short sleeps until the result
 * shows.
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
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import app.ads.AlarmScheduler;
import app.ads.PreferenceAction;
import app.ads.PreferenceDependency;
import app.ads.PreferenceOperator;
import app.ads.ProviderListAdapter;
import app.ads.WidgetHelper;
import app.ads.WidgetProviders;

/**
 * Settings and maintenance: the preference screens, widget sizes, the launcher grid, clean-up and
 * the add-on provider.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    /**
     * The Robolectric application, used as the context for strings, preferences, files and system
     * services in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only the four sides and two paddings vary per test; cols and rows are fixed at 4 and 5,
     * which the save test expects to see stored.
     */
    private static Intent sconfIntent(int top, int bottom, int left, int right, int hPadding, int wPadding) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SConfigActivity.class);
        intent.putExtra("top", top).putExtra("bottom", bottom).putExtra("left", left).putExtra("right", right);
        intent.putExtra("hPadding", hPadding).putExtra("wPadding", wPadding).putExtra("cols", 4).putExtra("rows", 5);
        return intent;
    }

    /**
     * Builds the activity through its whole start-up, then reads the message of the dialog it
     * shows. The message is read before the neutral click because the click dismisses the dialog.
     * The idle lets the click handler run, after which the activity must be finishing.
     */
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
        // Expected values match the sconfIntent arguments one for one. The default of -2 is not
        // among them, so any key that was not saved fails its check.
        String[] keys = {"top", "bottom", "left", "right", "hPadding", "wPadding", "cols", "rows"};
        int[] expected = {10, 20, 30, 40, 0, 0, 4, 5};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], expected[i], sconf.getInt(keys[i], -2));
        }
    }

    @Test
    public void launcherGridPaddingDecidesGapOrOverlapAndMissingSideSavesNothing() {
        // With the same sides, a negative horizontal padding is expected to give the gap message,
        // and positive paddings on both axes give the overlap message.
        assertEquals(app.getString(R.string.zaa0010_has_gap), sconfMessage(sconfIntent(1, 2, 3, 4, -5, 0)));
        assertEquals(app.getString(R.string.zaa0010_has_overlap), sconfMessage(sconfIntent(1, 2, 3, 4, 5, 6)));

        // The store is cleared so the later contains("top") check sees only what the next launch
        // writes, not the values left by the two launches above.
        app.getSharedPreferences("sconf", 0).edit().clear().commit();
        // A bottom of -1 counts as a missing side: the no-data message shows and no key is
        // written.
        assertEquals(app.getString(R.string.zaa0010_no_data), sconfMessage(sconfIntent(1, -1, 3, 4, 0, 0)));
        assertFalse(app.getSharedPreferences("sconf", 0).contains("top"));
    }

    @Test
    public void cleanupAlarmFiresCacheCleanerWhichDeletesOnlyImageCopies() throws Exception {
        // Only the name with the cp_ prefix is expected to be deleted; keep.png checks that other
        // files in the cache directory survive.
        File copy = new File(app.getCacheDir(), "cp_123.png");
        File other = new File(app.getCacheDir(), "keep.png");
        assertTrue(copy.createNewFile() && other.createNewFile());

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The clock is read before scheduling so the trigger can be compared exactly with before +
        // 60000, which is one minute of elapsed realtime.
        long before = SystemClock.elapsedRealtime();
        CacheCleaner.scheduleCleanup(app, new AlarmScheduler(alarms));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(before + 60000L, alarm.getTriggerAtMs());

        // The alarm's pending intent must target CacheCleaner, so firing it delivers there; the
        // idle lets that delivery run before the files are checked.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(CacheCleaner.class.getName(), fired.getComponent().getClassName());
        shadowOf(alarms).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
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
        // populateItems makes the list create its child views, so getChildAt(i) returns a real row
        // for the click.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // The position is also passed as the row id.
                list.performItemClick(list.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no row carries the key, for example when the preference is nested in
        // another screen.
        throw new AssertionError("no row for " + key);
    }

    @Test
    @SuppressWarnings("deprecation")
    public void settingChangedOnTheScreenReachesTheWidgetRenderer() {
        EditPreferencesActivity activity = Robolectric.buildActivity(EditPreferencesActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        String key = app.getString(R.string.pkey_use_legacy);
        // The renderer reads the same default preference store, and the value is off before any
        // click.
        assertFalse(WidgetHelper.loadPreferences(app, prefs).getBoolean(key));

        // Clicking the checkbox row toggles it, so both the stored value and the renderer's loaded
        // copy become true.
        clickPreference(activity, R.string.pkey_use_legacy);

        assertTrue(prefs.getBoolean(key, false));
        assertTrue(WidgetHelper.loadPreferences(app, prefs).getBoolean(key));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void adPolicyItemsStayWithoutPurchaseAndGoWithOne() {
        EditPreferencesActivity activity = Robolectric.buildActivity(EditPreferencesActivity.class).setup().get();
        Preference aau = activity.findPreference(app.getString(R.string.pkey_aau));
        assertNotNull(activity.findPreference(app.getString(R.string.pkey_screen_ad_policy)));
        assertFalse(aau.isEnabled());
        assertEquals(app.getString(R.string.zaa0005_sum_to_hide_ad), aau.getSummary().toString());

        // The purchase flag is set, and then a fresh activity is built so the screen is set up
        // again with the flag on. After that, the ad-policy screen and the aau item are expected
        // to be removed, not just disabled.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pkey_pab), true).commit();
        activity = Robolectric.buildActivity(EditPreferencesActivity.class).setup().get();
        assertNull(activity.findPreference(app.getString(R.string.pkey_screen_ad_policy)));
        assertNull(activity.findPreference(app.getString(R.string.pkey_aau)));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void andDependencyHoldsOnlyWhileEveryDependerIsOn() {
        EditPreferencesActivity activity = Robolectric.buildActivity(EditPreferencesActivity.class).setup().get();
        final boolean[] applied = {false};
        // The action records the allowed flag it is given and returns true. Here show_hswrn
        // depends on enc_default AND cache_applist.
        PreferenceDependency dependency = new PreferenceDependency(PreferenceOperator.AND, new PreferenceAction() {
            @Override
            public boolean applyDependency(Preference dependent, boolean allowed, Preference master) {
                applied[0] = allowed;
                return true;
            }
        }, R.string.pkey_show_hswrn, new int[] { R.string.pkey_enc_default, R.string.pkey_cache_applist });
        // Both dependers are on by default.
        dependency.bind(activity);
        assertTrue(applied[0]);
        // Switching one depender off makes the AND false, even though the other depender stays on.
        dependency.onPreferenceChange(activity.findPreference(app.getString(R.string.pkey_cache_applist)), false);
        assertFalse(applied[0]);
    }

    /**
     * Idling first lets any dialog that was posted to the main looper appear before the newest one
     * is read.
     */
    private static AlertDialog latestAlert() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void widgetSizeTurnedOffInTheListIsDisabled() throws Exception {
        ComponentName twoByTwo = new ComponentName(app, VisualizerWidgetProvider2by2.class);
        Activity activity = Robolectric.buildActivity(ProviderPreferenceActivity.class).setup().get();
        AlertDialog list = latestAlert();
        ListView rows = list.getListView();
        ProviderListAdapter adapter = (ProviderListAdapter) rows.getAdapter();
        // Searches the adapter for the 2by2 row; its position is the index of the matching item.
        int position = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (twoByTwo.equals(adapter.getItem(i).component)) position = i;
        }
        // The list is expected to hold 17 sizes.
        assertEquals(17, adapter.getCount());
        // A null view is enough for the click; it toggles the 2by2 row off.
        rows.performItemClick(null, position, position);
        list.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        AlertDialog confirm = latestAlert();
        assertEquals(app.getString(R.string.zaa0011_conf_message), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The sizes change on a worker thread under a progress dialog; the reboot notice follows.
        for (int i = 0; i < 100 && (ShadowDialog.getLatestDialog() == confirm
                || ShadowDialog.getLatestDialog() instanceof ProgressDialog); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(twoByTwo));

        AlertDialog reboot = latestAlert();
        assertEquals(app.getString(R.string.zaa0011_reboot), shadowOf(reboot).getMessage().toString());
        reboot.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The list of enabled providers must no longer include the size that was disabled.
        assertFalse(Arrays.asList(WidgetProviders.getEnabledProviders(app)).contains(twoByTwo));
    }

    @Test
    public void widgetSizeInUseIsLockedAndNoChangeFinishesAtOnce() {
        ComponentName oneByOne = new ComponentName(app, VisualizerWidgetProvider.class);
        // Binding widget id 7 to the 1by1 provider marks that size as in use.
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(7, oneByOne);
        Activity activity = Robolectric.buildActivity(ProviderPreferenceActivity.class).setup().get();
        AlertDialog list = latestAlert();
        ProviderListAdapter adapter = (ProviderListAdapter) list.getListView().getAdapter();
        // One click on every row toggles each free size. The in-use row ignores clicks, so 16 of
        // the 17 rows end up selected.
        for (int i = 0; i < adapter.getCount(); i++) {
            list.getListView().performItemClick(null, i, i);
        }
        // Every free size was turned off; the one in use did not move.
        assertEquals(16, adapter.getSelectedItems().size());
        for (ProviderListAdapter.Item item : adapter.getSelectedItems()) {
            assertFalse(oneByOne.equals(item.component));
        }
        // A second pass toggles every selected row back, so nothing is selected.
        for (int i = 0; i < adapter.getCount(); i++) {
            list.getListView().performItemClick(null, i, i);
        }
        assertTrue(adapter.getSelectedItems().isEmpty());
        // With no change, OK finishes with RESULT_OK after a single idle, without showing the
        // confirmation.
        list.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void cleanupRemovesStaleConfigAndKeepsLiveOne() throws Exception {
        // Widget 5 is bound, so conf_5.dat belongs to a live widget; no widget 77 exists, so
        // conf_77.dat is stale.
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(5,
                new ComponentName(app, VisualizerWidgetProvider.class));
        File live = app.getFileStreamPath("conf_5.dat");
        File stale = app.getFileStreamPath("conf_77.dat");
        // The files directory is created first because createNewFile fails if the parent directory
        // is missing.
        app.getFilesDir().mkdirs();
        assertTrue(live.createNewFile() && stale.createNewFile());

        Activity activity = Robolectric.buildActivity(CleanupActivity.class).setup().get();
        AlertDialog dialog = latestAlert();
        assertEquals(app.getString(R.string.zaa0004_mng_mesg), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls until the activity finishes, at most 100 passes of 50 ms, idling the looper each
        // time so the worker's result is delivered.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertFalse(stale.exists());
        assertTrue(live.exists());
    }

    @Test
    public void setupProviderAnswersQueriesAndRefusesUnverifiedWidgets() {
        ContentResolver resolver = app.getContentResolver();
        Uri base = Uri.parse("content://jp.co.telrotia.android.app.dskvzr.setupprovider");
        // The provider is expected to return null for both a query and a type lookup on its base
        // URI.
        assertNull(resolver.query(base, null, null, null, null));
        assertNull(resolver.getType(base));

        ContentValues values = new ContentValues();
        values.put("appWidgetId", 9);
        values.put("dvr_icon_package", app.getPackageName());
        // A key that does not verify makes the insert return null, and no config file is written
        // for widget 9.
        values.put("dvr_key", "not-the-key");
        values.put("dvr_icon_resname", "aappicon");
        assertNull(resolver.insert(base, values));
        assertFalse(app.getFileStreamPath("conf_9.dat").exists());

        // Deletes by widget id alone, and by id with package and an unverified key, are both
        // expected to remove zero rows.
        assertEquals(0, resolver.delete(Uri.withAppendedPath(base, "9"), null, null));
        assertEquals(0, resolver.delete(Uri.withAppendedPath(base, "9/pkg/not-the-key"), null, null));
    }
}
