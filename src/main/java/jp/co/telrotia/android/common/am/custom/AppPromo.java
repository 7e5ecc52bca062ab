/*
 * Interstitial custom event that opens the AMoAd SDK wall activity instead of loading an ad. A
 * request stores the listener and an activity holder, then reports onReceivedAd at once.
 * showInterstitial starts the wall and then reports present and dismiss. When the firstOnly option
 * is set, the request fails unless WallAvailability reports the wall as ready.
 */
package jp.co.telrotia.android.common.am.custom;

import android.app.Activity;
import android.content.Intent;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.concurrent.atomic.AtomicReference;

import app.ads.AdRequestConfig;
import app.ads.AppContextHolder;
import app.ads.ContextHolderBase;
import app.ads.LoggingFlags;
import app.ads.ShareDialog;
import app.ads.WallAvailability;

public class AppPromo implements CustomEventInterstitial {
    private AdRequestConfig settings;
    private ShareDialog tracker;
    private AtomicReference<CustomEventInterstitialListener> pendingListener;
    private AtomicReference<AppContextHolder> wall;
    
    public AppPromo() {
        pendingListener = new AtomicReference<CustomEventInterstitialListener>();
        wall = new AtomicReference<AppContextHolder>();
    }
    
    /**
     * There is nothing to release; the stored listener and holder stay set.
     */
    public void destroy() {}
    
    public void requestInterstitialAd(
            CustomEventInterstitialListener customEventInterstitialListener, Activity activity,
            String label, String response, MediationAdRequest mediationAdRequest, Object obj) {
        try {
            settings = new AdRequestConfig(response);
            settings.networkName.set("MoPub");
            if (settings.shouldAbort(customEventInterstitialListener, activity, false)) {
                return;
            }
            // firstOnly defaults to false, and then the readiness check is skipped.
            if (settings.config.optBoolean("firstOnly", false)) {
                if (!WallAvailability.isWallReady(activity)) {
                    customEventInterstitialListener.onFailedToReceiveAd();
                    return;
                }
            }
            pendingListener.set(customEventInterstitialListener);
            wall.set(new AppContextHolder(activity));
            tracker = new ShareDialog(activity, "AppliPromotion wall");
            // No content is fetched; success is reported as soon as the listener and holder are
            // stored.
            customEventInterstitialListener.onReceivedAd();
        } catch (Exception e) {
            customEventInterstitialListener.onFailedToReceiveAd();
        }
    }

    /**
     * The listener is read but not cleared, so every call opens the wall again. The finally block
     * reports onPresentScreen and then onDismissScreen whenever a listener is stored, even when no
     * activity is available or startActivity throws.
     */
    public void showInterstitial() {
        CustomEventInterstitialListener listener = pendingListener.get();
        ContextHolderBase holder = wall.get();
        if (listener == null) {
            return;
        }
        try {
            Object context = holder == null ? null : holder.get();
            Activity activity = context instanceof Activity ? (Activity) context : null;
            if (activity != null) {
                if (tracker != null) {
                    try {
                        LoggingFlags.debugEnabled.get();
                    } catch (Throwable th) {
                    }
                }
                activity.startActivity(new Intent(activity, AMoAdSdkWallActivity.class));
            }
        } catch (Exception e) {
        } finally {
            listener.onPresentScreen();
            listener.onDismissScreen();
        }
    }
}
