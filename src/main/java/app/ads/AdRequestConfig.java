package app.ads;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A custom event's settings: the JSON object that mediation passes as the server parameter.
 */
public final class AdRequestConfig {
    /** The parsed settings; empty when the parameter is missing or not JSON. */
    public final JSONObject config;

    /** The network name the request was made for, for the logs. */
    public final AtomicReference<String> networkName = new AtomicReference<String>();

    public AdRequestConfig(String serverParameter) {
        this(parse(serverParameter));
    }

    public AdRequestConfig(JSONObject config) {
        // config is never null after construction, so callers may call opt* on it without checks.
        this.config = config == null ? new JSONObject() : config;
    }

    /**
     * Never throws: a null parameter (NullPointerException) or text that is not a JSON object
     * gives an empty object.
     */
    private static JSONObject parse(String serverParameter) {
        try {
            return new JSONObject(serverParameter);
        } catch (JSONException e) {
            return new JSONObject();
        } catch (NullPointerException e) {
            return new JSONObject();
        }
    }

    /** True when the settings turn the network off ("disabled"). */
    public static boolean isDisabled(JSONObject config) {
        // A missing config or a missing key means the network is on.
        return config != null && config.optBoolean("disabled", false);
    }

    /**
     * Answers the request at once when it cannot go to the network: no live activity, the network
     * turned off, or this SDK level rejected ("rejects"). Reports the failure and returns true then.
     */
    public boolean shouldAbort(CustomEventBannerListener listener, Activity activity, boolean banner) {
        if (!refused(activity)) {
            return false;
        }
        // Reported synchronously, before any network SDK is touched.
        listener.onFailedToReceiveAd();
        return true;
    }

    public boolean shouldAbort(CustomEventInterstitialListener listener, Activity activity, boolean banner) {
        if (!refused(activity)) {
            return false;
        }
        listener.onFailedToReceiveAd();
        return true;
    }

    /**
     * The null check comes first, so isFinishing() is never called on null.
     */
    private boolean refused(Activity activity) {
        return activity == null || activity.isFinishing() || isDisabled(config)
                || AdSizeConverter.isRejected(config);
    }

    /**
     * The id for the request: from the map mapKey, by "type_slot", slot, then type (TB, LB or RT
     * for the IAB banner, leaderboard and rectangle sizes), else the plain value idKey.
     */
    public String lookupId(String idKey, String mapKey, AdSize size, Object extras) {
        // Sizes other than the three IAB ones leave type null, so only the slot and plain keys are
        // tried.
        String type = null;
        if (AdSize.IAB_BANNER.equals(size)) {
            type = "TB";
        } else if (AdSize.IAB_LEADERBOARD.equals(size)) {
            type = "LB";
        } else if (AdSize.IAB_MRECT.equals(size)) {
            type = "RT";
        }
        String slot = AdRequestExtras.getBundleValue(extras, "slot", String.class);
        String id = null;
        JSONObject idMap = config.optJSONObject(mapKey);
        if (idMap != null) {
            // For example, IAB_BANNER with slot "Main" tries "TB_Main", then "Main", then "TB",
            // then config's idKey.
            if (slot != null && type != null) {
                // The null fallback makes a missing key return null, so the next lookup runs.
                id = idMap.optString(type + "_" + slot, null);
            }
            if (id == null && slot != null) {
                id = idMap.optString(slot, null);
            }
            if (id == null && type != null) {
                id = idMap.optString(type, null);
            }
        }
        if (id == null && idKey != null) {
            id = config.optString(idKey, null);
        }
        // Null when no lookup matched.
        return id;
    }
}
