/*
 * Adapts MoPub banner and interstitial ads to the Google Ads mediation custom events. A banner
 * request resolves an ad unit id from an idMap keyed by size type and slot, falling back to a
 * single unitId. It then loads an AdView2 whose events pass through BannerEventForwarder, with a
 * MoPubBannerRefresher set up from the refresh and forceSec values. An interstitial request wraps
 * unitId in an AdCallbacks whose state field decides, in showInterstitial, whether the loader is
 * shown or the listener gets onDismissed. Created objects sit in AtomicReference fields, so
 * destroy can take out and tear down each one once.
 */
package jp.co.telrotia.android.common.am.custom;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.concurrent.atomic.AtomicReference;

import app.ads.AdCallbacks;
import app.ads.AdRequestConfig;
import app.ads.AdRequestExtras;
import app.ads.AdView2;
import app.ads.BannerEventForwarder;
import app.ads.LoggingFlags;
import app.ads.LegacyInterstitialListener;
import app.ads.MoPubBannerRefresher;
import app.ads.ShareDialog;

import org.json.JSONObject;

public class MoPub implements CustomEventBanner, CustomEventInterstitial {

    private AdRequestConfig adConfig;
    private ShareDialog tracker;
    private final AtomicReference<AdView2> bannerViewRef = new AtomicReference<AdView2>();
    private final AtomicReference<AdCallbacks> interstitialRef = new AtomicReference<AdCallbacks>();
    private final AtomicReference<MoPubBannerRefresher> refresherRef = new AtomicReference<MoPubBannerRefresher>();

    @Override
    public void destroy() {
        // The refresher is stopped before the banner view is destroyed. Every reference is cleared
        // with getAndSet(null), so a repeated call does nothing.
        MoPubBannerRefresher refresher = refresherRef.getAndSet(null);
        if (refresher != null) {
            refresher.stop();
        }
        AdView2 adView = bannerViewRef.getAndSet(null);
        if (adView != null) {
            adView.destroy();
        }
        AdCallbacks callbacks = interstitialRef.getAndSet(null);
        if (callbacks != null) {
            // The destroyed flag is set before the loader is invalidated and the view is detached
            // and destroyed.
            callbacks.destroyed = true;
            if (callbacks.loader != null) {
                callbacks.loader.invalidate();
                callbacks.loader = null;
            }
            callbacks.adView.setBannerAdListener(null);
            callbacks.adView.destroy();
        }
    }

    @Override
    public void requestBannerAd(CustomEventBannerListener listener,
            Activity activity, String label, String serverParameter,
            AdSize size, MediationAdRequest request, Object customEventExtra) {
        try {
            {
                AdSize requestSize = AdRequestExtras.sizeFromExtras(customEventExtra,
                        size);
                adConfig = new AdRequestConfig(serverParameter);
                adConfig.networkName.set("MoPub");
                if (adConfig.shouldAbort(listener, activity, true)) {
                    return;
                }

                {
                    // Maps the size to a type code: IAB_BANNER to TB, IAB_LEADERBOARD to LB,
                    // IAB_MRECT to RT. BANNER, any other size and a null size leave type null, so
                    // those requests use only the slot key or the fallback.
                    String type = null;
                    if (requestSize != null) {
                        if (AdSize.BANNER.equals(requestSize)) {
                        } else if (AdSize.IAB_BANNER.equals(requestSize)) {
                            type = "TB";
                        } else if (AdSize.IAB_LEADERBOARD.equals(requestSize)) {
                            type = "LB";
                        } else if (AdSize.IAB_MRECT.equals(requestSize)) {
                            type = "RT";
                        }
                    }
                    String slot = AdRequestExtras.getBundleValue(customEventExtra, "slot",
                            String.class);
                    String unitId = null;
                    // The first key that is found wins. For example, type LB with slot top tries
                    // LB_top, then top, then LB, and finally the config's own unitId.
                    JSONObject idMap = adConfig.config.optJSONObject("idMap");
                    if (idMap != null) {
                        if (unitId == null && slot != null && type != null) {
                            unitId = idMap.optString(
                                    (type + "_" + slot), null);
                        }
                        if (unitId == null && slot != null) {
                            unitId = idMap.optString(slot, null);
                        }
                        if (unitId == null && type != null) {
                            unitId = idMap.optString(type, null);
                        }
                    }
                    if (unitId == null) {
                        unitId = adConfig.config.optString("unitId", null);
                    }
                    // With no id anywhere, the request fails before any view or refresher is
                    // created.
                    if (unitId == null) {
                        listener.onFailedToReceiveAd();
                        return;
                    }
                    {
                        StringBuilder sb = new StringBuilder();
                        sb.append("MoPub");
                        sb.append(" banner size: ");
                        sb.append(requestSize);
                    }
                    // refresh defaults to -1. forceSec defaults to 20 when refresh is negative,
                    // including when it is missing, and to -20 otherwise; for example, refresh 30
                    // with no forceSec gives -20.
                    int refresh = adConfig.config.optInt("refresh", -1);
                    AdView2 adView = new AdView2(activity);
                    // The view and refresher are stored before load, so destroy can reach them
                    // while the ad is loading.
                    this.bannerViewRef.set(adView);
                    MoPubBannerRefresher refresher = new MoPubBannerRefresher(
                            adView,
                            refresh,
                            adConfig.config.optInt("forceSec",
                                    refresh < 0 ? 20 : -20));
                    this.refresherRef.set(refresher);
                    adView.setAdUnitId(unitId);
                    // The forwarder gets the refresher and the requested size, plus a timeout that
                    // defaults to 15 when absent.
                    adView.setBannerAdListener(new BannerEventForwarder(this,
                            listener, refresher, requestSize,
                            adConfig.config.optInt("timeout", 15)));
                    adView.load();
                }
            }
        } catch (Exception e) {
            listener.onFailedToReceiveAd();
        }
    }

    @Override
    public void requestInterstitialAd(CustomEventInterstitialListener listener,
            Activity activity, String label, String serverParameter,
            MediationAdRequest request, Object customEventExtra) {
        try {
            adConfig = new AdRequestConfig(serverParameter);
            adConfig.networkName.set("MoPub");
            if (adConfig.shouldAbort(listener, activity, false)) {
                return;
            }

            // Interstitials use only the single unitId and never consult idMap.
            String unitId = adConfig.config.optString("unitId", null);
            if (unitId == null) {
                listener.onFailedToReceiveAd();
                return;
            }
            tracker = new ShareDialog(activity, "MoPub");

            {
                AdCallbacks callbacks = new AdCallbacks(activity, unitId);
                callbacks.listener = new LegacyInterstitialListener(
                        listener);
                this.interstitialRef.set(callbacks);
                // The state is set to NOT_READY and destroyed is cleared before load. Until the
                // state changes, showInterstitial answers with onDismissed instead of showing.
                callbacks.state = AdCallbacks.State.NOT_READY;
                if (callbacks.loader != null) {
                    callbacks.loader.invalidate();
                    callbacks.loader = null;
                }
                callbacks.destroyed = false;
                callbacks.adView.load();
            }
        } catch (Exception e) {
            listener.onFailedToReceiveAd();
        }
    }

    @Override
    public void showInterstitial() {
        AdCallbacks callbacks = interstitialRef.get();
        // With no stored callbacks nothing happens. In the NOT_READY state, onDismissed is sent
        // through the listener when one is set.
        if (callbacks == null || callbacks.state == AdCallbacks.State.NOT_READY) {
            if (callbacks != null) {
                AdCallbacks.AdEventListener listener = callbacks.listener;
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        } else {
            if (tracker != null) {
                try {
                    LoggingFlags.debugEnabled.get();
                } catch (Throwable e) {
                }
            }
            {
                {
                    // Only the READY state with a loader present shows the ad. Every other state
                    // falls through and does nothing.
                    switch (callbacks.state) {
                    case READY:
                        if (callbacks.loader != null) {
                            callbacks.loader.show();
                        }
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    }
}
