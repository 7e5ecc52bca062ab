package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import java.io.FilenameFilter;

import app.ImpressionTracker;
import jp.co.telrotia.android.app.dskvzr.R;

/**
 * Ad state of the app: whether ads are shown, the screens' ad controller, and removal of the ad
 * SDKs' files.
 */
public final class AdSetup {

    /**
     * True when one of the ad-free flags (pab, pab1, pabt) is set in the preferences. Nothing in
     * the app sets them.
     */
    public static boolean isAnyPabEnabled(Context context, SharedPreferences prefs) {
        // A null prefs falls back to the context's default shared preferences.
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        // The stored key names come from string resources, so renaming those resources orphans
        // saved values.
        return prefs.getBoolean(context.getString(R.string.pkey_pab), false)
                || prefs.getBoolean(context.getString(R.string.pkey_pab1), false)
                || prefs.getBoolean(context.getString(R.string.pkey_pabt), false);
    }

    /** True when the "hide ads" preference (aau) is on. */
    public static boolean isAutoAdEnabled(Context context, SharedPreferences prefs) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return prefs.getBoolean(context.getString(R.string.pkey_aau), false);
    }

    /**
     * The banner adapter for the activity's ad slot, or null when none can be created (the
     * adapters are loaded by name, see AdLifecycleHelper.createPlatformAdapter).
     */
    public static ImpressionTracker createAdController(Activity activity) {
        // A new controller is created on each call, so every screen gets its own.
        return AdLifecycleHelper.createPlatformAdapter(activity, new SlotConfig(activity),
                LoggingFlags.debugEnabled.get());
    }

    /**
     * Puts the banner for the slot into the ad layout when ads are on and a controller exists;
     * otherwise hides the layout. Returns the controller, or null.
     */
    public static ImpressionTracker attachAd(Activity activity, ViewGroup adLayout, boolean enabled, String slot) {
        // No controller is created at all when ads are off or there is no layout.
        ImpressionTracker controller = enabled && adLayout != null ? createAdController(activity) : null;
        if (controller != null) {
            // Made visible before attach() adds the banner.
            adLayout.setVisibility(View.VISIBLE);
            controller.attach(slot, activity, adLayout);
        } else if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
        return controller;
    }

    /** Deletes the ad SDKs' databases (the Google ads database and its journal). */
    public static void clearAdCaches(Activity activity) {
        // The prefix "com.google.android.gms.ads.db" with no suffix covers both the database and
        // its journal file.
        AdLifecycleHelper.clearDatabaseDir(activity, new FilenameFilter[] {
                new AdLifecycleHelper.PrefixSuffixFilter("com.google.android.gms.ads.db", null)
        });
    }

    /** Deletes the preference files the ad SDKs keep (AMoAd, InMobi, AppLovin). */
    public static void clearAdTrackingFiles(Activity activity) {
        AdLifecycleHelper.clearSharedPrefsExcept(activity, null, new String[] {
                "amoadsdk_temporary_ad_info", "inmobiAppAnalyticsAppId", "com.applovin.sdk.1"
        });
    }

    /**
     * The slot is named after the activity and served by the ad unit in string ad_unit_id; no
     * InMobi app id is configured.
     */
    static final class SlotConfig extends AdLifecycleHelper.AdConfigBase {
        SlotConfig(Activity activity) {
            super(null);
            // The ad unit id is kept in packageName.
            packageName = activity.getString(R.string.ad_unit_id);
        }

        @Override
        public String getId(Activity context) {
            // The slot name is the activity's simple class name, so renaming an activity renames
            // its slot.
            return context.getClass().getSimpleName();
        }
    }
}
