/*
 * Adapts AppLovin interstitial callbacks to a mediation interstitial listener. It keeps the most
 * recently received ad for later use and forwards receive, failure, present and dismiss events to
 * the listener without changing them. A context holder and a tracker labelled "AppLovin" are
 * created from the activity at construction.
 */
package app.ads;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;

import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.concurrent.atomic.AtomicReference;

public final class AppLovinInterstitialAdapter implements AdEventListener, AdEventListener2 {
    public final AppLovinSdk mediationAdapter;

    /**
     * Holds the last received ad; each new ad replaces the previous one.
     */
    public final AtomicReference<AdEvent> pendingAd = new AtomicReference<AdEvent>();
    public final AppContextHolder adHelper;
    public final CustomEventInterstitialListener listener;
    public final ShareDialog adTracker;

    // Constructor
    public AppLovinInterstitialAdapter(final AppLovinSdk mediationAdapter,
                                       final Activity activity, final CustomEventInterstitialListener listener) {
        this.mediationAdapter = mediationAdapter;

        // Create an AppLovin ad helper
        adHelper = new AppContextHolder(activity);

        this.listener = listener;

        adTracker = new ShareDialog(activity, "AppLovin");
    }

    // **** InterstitialAdListener and AdEventListener2 Overrides.
    @Override
    public final void onReceivedAd(final AdEvent ad) {
        new StringBuilder("Ad received AppLovin interstitial: ").append(ad.format);

        // The ad is stored before the listener is told, so code that reacts to onReceivedAd can
        // already find it here.
        pendingAd.set(ad);

        listener.onReceivedAd();
    }

    @Override
    public final void onFailedToReceiveAd(int errorCode) {
        // The error code is dropped; the listener only learns that loading failed.
        listener.onFailedToReceiveAd();
    }

    @Override
    public final void onPresentScreen(AdEvent adEvent) {
        listener.onPresentScreen();
    }

    @Override
    public final void onDismissScreen(final AdEvent ad) {
        listener.onDismissScreen();
    }
    // **** InterstitialAdListener and AdEventListener2 Overrides.
}
