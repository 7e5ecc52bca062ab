/*
 * Mediation custom event that serves AppLovin banners and interstitials. The AppLovin SDK is
 * initialized once across all instances, guarded by the static initialized flag, which the first
 * request flips from true to false. A banner request maps the requested size to a Theme and builds
 * an AppLovinBannerView with an AppLovinBannerHandler. It then wires an AppLovinBannerAdapter as
 * both the load and the click listener. An interstitial request stores an
 * AppLovinInterstitialAdapter that receives the ad, and showInterstitial takes that adapter's
 * pending AdEvent and presents it.
 */
package jp.co.telrotia.android.common.am.custom;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import com.applovin.sdk.AppLovinSdk;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.ads.AdEvent;
import app.ads.AdPresenter;
import app.ads.AdRequestConfig;
import app.ads.AdRequestExtras;
import app.ads.AppLovinAdFactory;
import app.ads.AppLovinBannerAdapter;
import app.ads.AppLovinBannerHandler;
import app.ads.AppLovinBannerView;
import app.ads.AppLovinInterstitialAdapter;
import app.ads.LoggingFlags;
import app.ads.Theme;

public class AppLovin implements CustomEventBanner,
        CustomEventInterstitial {
    private AdRequestConfig settings;
    private final AtomicReference<AppLovinBannerView> bannerView;
    private final AtomicReference<AppLovinBannerHandler> bannerRefresher;
    /**
     * Starts true, and compareAndSet(true, false) lets exactly one request run
     * AppLovinSdk.initialize, even when several requests arrive at the same time.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(true);
    /**
     * Holds the adapter of the latest interstitial request; showInterstitial reads it without
     * clearing it.
     */
    final AtomicReference<AppLovinInterstitialAdapter> interstitial;
    
    public AppLovin() {
        bannerView = new AtomicReference<AppLovinBannerView>();
        interstitial = new AtomicReference<AppLovinInterstitialAdapter>();
        bannerRefresher = new AtomicReference < AppLovinBannerHandler > ();
    }

    /**
     * The refresher is stopped before the view is destroyed. Both references are cleared with
     * getAndSet, so a repeated call does nothing, and exceptions from view.destroy are swallowed.
     */
    public void destroy() {
        AppLovinBannerHandler refresher = bannerRefresher.getAndSet(null);
        if (refresher != null) {
            refresher.stop();
        }
        AppLovinBannerView view = bannerView.getAndSet(null);
        if (view != null) {
            try {
                view.destroy();
            } catch (Throwable th) {
            }
        }
    }
    
    public void requestInterstitialAd(
            CustomEventInterstitialListener listener, Activity activity, String label, String response,
            MediationAdRequest mediationAdRequest, Object obj) {
        try {
            settings = new AdRequestConfig(response);
            settings.networkName.set("AppLovin");
            if (settings.shouldAbort(listener, activity, false)) {
                return;
            }
            if (initialized.compareAndSet(true, false)) {
                AppLovinSdk.initialize(activity);
            }
            AppLovinSdk sdkProvider = AppLovinSdk.getInstance(activity);
            AppLovinInterstitialAdapter adapter = new AppLovinInterstitialAdapter(
                    sdkProvider, activity, listener);
            interstitial.set(adapter);
            try {
                // A failure thrown by requestAd itself is reported through the adapter's listener.
                // The outer catch covers the configuration and SDK setup steps.
                adapter.mediationAdapter.getAdService().requestAd(
                        Theme.INTERSTITIAL, adapter);
            } catch (Exception e) {
                adapter.listener.onFailedToReceiveAd();
            }
        } catch (Exception e) {
            listener.onFailedToReceiveAd();
        }
    }
    
    public void showInterstitial() {
        AppLovinInterstitialAdapter adapter = interstitial.get();
        if (adapter == null) {
            return;
        }
        // getAndSet consumes the pending ad, so each received ad is shown at most once. A second
        // call finds null and reports onDismissScreen instead.
        AdEvent event = adapter.pendingAd.getAndSet(null);
        if (event == null) {
            adapter.listener.onDismissScreen();
            return;
        }
        // Presenting needs a live Activity from the adapter's helper; without one, the listener is
        // told the screen was dismissed.
        Object context = adapter.adHelper.get();
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity != null) {
            if (adapter.adTracker != null) {
                try {
                    LoggingFlags.debugEnabled.get();
                } catch (Throwable th) {
                }
            }
            AdPresenter presenter = AppLovinAdFactory.create(
                    adapter.mediationAdapter, activity);
            presenter.bindListener(adapter);
            presenter.show(event);
            return;
        }
        adapter.listener.onDismissScreen();
    }
    
    public void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label,
            String response, AdSize adSize, MediationAdRequest mediationAdRequest, Object obj) {
        try {
            AdSize size = AdRequestExtras.sizeFromExtras(obj, adSize);
            settings = new AdRequestConfig(response);
            settings.networkName.set("AppLovin");
            if (settings.shouldAbort(listener, activity, true)) {
                return;
            }
            Theme theme;
            new StringBuilder("AppLovin banner size: ").append(size);
            // The theme is chosen by an exact match on width and height. 300x250 (IAB_MRECT) gives
            // MEDIUM_RECTANGLE and 728x90 (IAB_LEADERBOARD) gives LEADERBOARD. Any other size,
            // such as 320x50, or a null size gives BANNER.
            if (size != null) {
                int width = size.getWidth();
                int height = size.getHeight();
                if (width == AdSize.IAB_MRECT.getWidth()
                        && height == AdSize.IAB_MRECT.getHeight()) {
                    theme = Theme.MEDIUM_RECTANGLE;
                } else if (width == AdSize.IAB_LEADERBOARD.getWidth()
                        && height == AdSize.IAB_LEADERBOARD.getHeight()) {
                    theme = Theme.LEADERBOARD;
                } else {
                    theme = Theme.BANNER;
                }
            } else {
                theme = Theme.BANNER;
            }
            new StringBuilder("AppLovin banner size: ").append(theme);
            int refreshSec = settings.config.optInt("refresh", -1);
            if (initialized.compareAndSet(true, false)) {
                AppLovinSdk.initialize(activity);
            }
            AppLovinSdk sdkProvider = AppLovinSdk.getInstance(activity);
            sdkProvider.getSettings().pollDelay = 0L;
            AppLovinBannerView view = new AppLovinBannerView(
                    sdkProvider, theme, activity);
            bannerView.set(view);
            // forceSec uses the same default as in the other adapters: 20 when refresh is missing
            // or negative, and -20 otherwise.
            AppLovinBannerHandler refresher = new AppLovinBannerHandler(view, refreshSec,
                    settings.config.optInt(
                            "forceSec", settings.config.optInt("refresh", -1) < 0 ? 20 : -20));
            bannerRefresher.set(refresher);
            // A single adapter serves as both the load and the click listener. The listeners are
            // set before view.load, so the first load result has somewhere to go.
            AppLovinBannerAdapter bannerAdapter = new AppLovinBannerAdapter(view, this, listener,
                    refresher, size);
            view.setAdLoadListener(bannerAdapter);
            view.setAdClickListener(bannerAdapter);
            view.load();
        } catch (Exception e) {
            listener.onFailedToReceiveAd();
        }
    }
}
