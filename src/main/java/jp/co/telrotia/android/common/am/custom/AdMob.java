/*
 * Mediation custom event that serves AdMob banners through GpsAdView and interstitials through
 * InterstitialAdHolder, both configured from the parameter string parsed by AdRequestConfig. Each
 * request stores its view or holder in an AtomicReference, so that showInterstitial and destroy
 * can reach it later. destroy stops the banner refresher and detaches the listeners. A Throwable
 * thrown while a request is being built is reported to that request's listener as
 * onFailedToReceiveAd.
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

import jp.co.telrotia.android.common.am.GpsAdView;

import app.ads.AdMobBannerListener;
import app.ads.AdMobBannerRefresher;
import app.ads.AdRequestConfig;
import app.ads.AdRequestExtras;
import app.ads.AdSizeConverter;
import app.ads.LoggingFlags;
import app.ads.InterstitialAdHolder;
import app.ads.InterstitialListenerAdapter;
import app.ads.ShareDialog;

public class AdMob implements CustomEventBanner,
        CustomEventInterstitial {
    private AdRequestConfig settings;
    private final AtomicReference<GpsAdView> bannerView;
    private ShareDialog tracker;
    private AdMobBannerRefresher refresher;
    private final AtomicReference<InterstitialAdHolder> interstitialView;

    public AdMob() {
        bannerView = new AtomicReference<GpsAdView>();
        interstitialView = new AtomicReference<InterstitialAdHolder>();
    }

    /**
     * The references are cleared with getAndSet, so a repeated call finds nothing left to clear.
     * The interstitial holder only loses its listener here; nothing else is done to it.
     */
    public void destroy() {
        if (refresher != null) {
            refresher.stop();
        }
        GpsAdView gpsView = bannerView.getAndSet(null);
        if (gpsView != null) {
            gpsView.setAdListener(null);
            gpsView.destroy();
        }
        InterstitialAdHolder adHolder = interstitialView.getAndSet(null);
        if (adHolder != null) {
            if (adHolder.interstitialAd != null) {
                adHolder.interstitialAd.setAdListener(null);
            } else if (adHolder.publisherAd != null) {
                adHolder.publisherAd.setAdListener(null);
            }
        }
    }

    /**
     * Returns early when shouldAbort says so; the false argument marks this as an interstitial
     * request. The adapter is attached to whichever ad object the holder built before the holder
     * is stored and loaded, so load callbacks reach the mediation listener.
     */
    public void requestInterstitialAd(
            CustomEventInterstitialListener customEventInterstitialListener, Activity activity,
            String label, String response, MediationAdRequest mediationAdRequest, Object obj) {
        try {
            settings = new AdRequestConfig(response);
            settings.networkName.set("AdMob");
            if (settings.shouldAbort(customEventInterstitialListener, activity, false)) {
                return;
            }
            String unitId = settings.config.getString("unitId");
            tracker = new ShareDialog(activity, "AdMob");
            InterstitialAdHolder holder = InterstitialAdHolder.create(
                    activity, unitId);
            InterstitialListenerAdapter adListener = new InterstitialListenerAdapter(
                    customEventInterstitialListener);
            if (holder.interstitialAd != null) {
                holder.interstitialAd.setAdListener(adListener);
            } else if (holder.publisherAd != null) {
                holder.publisherAd.setAdListener(adListener);
            }
            interstitialView.set(holder);
            holder.load();
        } catch (Throwable th) {
            customEventInterstitialListener.onFailedToReceiveAd();
        }
    }

    /**
     * Shows the ad only when the held ad reports isLoaded. With no holder, or with an ad that is
     * not loaded yet, the call does nothing and no listener is told.
     */
    public void showInterstitial() {
        InterstitialAdHolder interstitialAdHolder = interstitialView.get();
        if (interstitialAdHolder != null) {
            boolean loaded = false;
            if (interstitialAdHolder.interstitialAd != null) {
                loaded = interstitialAdHolder.interstitialAd.isLoaded();
            } else if (interstitialAdHolder.publisherAd != null) {
                loaded = interstitialAdHolder.publisherAd.isLoaded();
            }
            if (loaded) {
                if (tracker != null) {
                    try {
                        LoggingFlags.debugEnabled.get();
                    } catch (Throwable th) {
                    }
                }
                if (interstitialAdHolder.interstitialAd != null) {
                    interstitialAdHolder.interstitialAd.show();
                } else if (interstitialAdHolder.publisherAd != null) {
                    interstitialAdHolder.publisherAd.show();
                }
            }
        }
    }

    public void requestBannerAd(CustomEventBannerListener customEventBannerListener, Activity activity,
            String label, String response, AdSize adSize, MediationAdRequest mediationAdRequest,
            Object obj) {
        try {
            AdSize size = AdRequestExtras.sizeFromExtras(obj, adSize);
            settings = new AdRequestConfig(response);
            settings.networkName.set("AdMob");
            if (settings.shouldAbort(customEventBannerListener, activity, true)) {
                return;
            }
            // create returns null for a finishing activity. The following setAdSize then throws,
            // and the catch reports onFailedToReceiveAd.
            GpsAdView adView = GpsAdView.create(
                    activity, settings.config.getString("unitId"));
            adView.setAdSize(AdSizeConverter.toGmsAdSize(size));
            // refresh defaults to -1. forceSec defaults to 20 when refresh is missing or negative,
            // and to -20 otherwise. For example, refresh 30 with no forceSec gives polling -20.
            int refreshSec = settings.config.optInt("refresh", -1);
            int polling = settings.config.optInt(
                    "forceSec", settings.config.optInt("refresh", -1) < 0 ? 20 : -20);
            refresher = new AdMobBannerRefresher(adView, refreshSec, polling);
            // The listener gets a back reference to this adapter, the mediation listener, the
            // requested size and the same refresher that destroy later stops.
            adView.setAdListener(new AdMobBannerListener(
                    this, customEventBannerListener, size, refresher));
            bannerView.set(adView);
            // Null extras means the request is sent without any network extras.
            adView.loadAd(null);
        } catch (Throwable th) {
            customEventBannerListener.onFailedToReceiveAd();
        }
    }
}
