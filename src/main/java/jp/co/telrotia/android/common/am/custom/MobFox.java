/*
 * Connects MobFox banner and interstitial ads to AdMob mediation as one custom event. Both request
 * paths parse the server parameter into an AdRequestConfig. They stop early when that config
 * handles the request itself or has no "apId", and otherwise build a MobFox view and keep it in an
 * atomic field. For banners, a BannerAdListener reschedules the MobFoxBannerRefresher on each
 * received ad and passes the banner to AdMob inside a RefreshRelativeLayout. destroy takes each
 * stored object out with getAndSet(null) and tears it down, so objects from a request are released
 * once.
 */
package jp.co.telrotia.android.common.am.custom;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEvent;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import com.adsdk.sdk.InterstitialView;
import com.adsdk.sdk.banner.BannerView;

import java.util.concurrent.atomic.AtomicReference;

import app.ads.AdRequestConfig;
import app.ads.AdRequestExtras;
import app.ads.AutoRefreshHandler;
import app.ads.LoggingFlags;
import app.ads.AdCallbacks;
import app.ads.InterstitialListener;
import app.ads.MobFoxBannerRefresher;
import app.ads.RichMediaAd;
import app.ads.ShareDialog;

/**
 * MobFoxのバナー/インタースティシャル広告を扱うAdMobカスタムイベント
 */
public class MobFox implements CustomEventBanner, CustomEventInterstitial {
    /**
     * Replaced on every banner or interstitial request, so it holds the config of the latest
     * request only.
     */
    private AdRequestConfig requestParams;
    /**
     * Set only by requestInterstitialAd; showInterstitial checks it for null.
     */
    private ShareDialog logger;
    
    @Override
    public void destroy() {
        // Stops the refresher before the banner is torn down. getAndSet(null) lets only one
        // destroy call see each object, so a repeated destroy finds nulls and does nothing.
        final MobFoxBannerRefresher refresher = bannerRefreshRef.getAndSet(null);
        if (null != refresher) {
            refresher.stop();
        }
        final BannerView banner = adViewRef.getAndSet(null);
        if (null != banner) {
            // Each teardown step has its own catch so a failure in one does not skip the rest. The
            // finally block unregisters the receiver and destroys the WebView even if clearing the
            // listener or timer throws.
            try {
                banner.setAdListener(null);
                if (null != banner.refreshTimer) {
                    try {
                        banner.refreshTimer.cancel();
                        banner.refreshTimer = null;
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            } finally {
                try {
                    banner.context.unregisterReceiver(banner.receiver);
                } catch (Exception e) {
                }
                try {
                    if (null != banner.webView) {
                        banner.webView.destroy();
                    }
                } catch (Exception e) {
                }
            }
        }
        final InterstitialView interstitial = interstitialRef.getAndSet(null);
        if (null != interstitial) {
            try {
                // release() is static and is reached only when an interstitial was requested on
                // this instance.
                InterstitialView.release();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void requestInterstitialAd(
            final CustomEventInterstitialListener listener,
            final Activity activity,
            final String label, final String serverParameter,
            final MediationAdRequest request, final Object event) {
        this.requestParams = new AdRequestConfig(serverParameter);
        // The network name is set before shouldAbort, so the config carries it on the early-exit
        // path as well.
        this.requestParams.networkName.set("MobFox");

        // ローカルで処理できた場合は終了
        if (requestParams.shouldAbort(listener, activity, false)) {
            return;
        }
        
        // 挿入広告IDを取得
        final String adspaceId = requestParams.config.optString("apId", null);
        // Without an ad space id nothing can be requested, so failure is reported at once.
        if (null == adspaceId) {
            listener.onFailedToReceiveAd();
            return;
        }

        // logging function
        this.logger = new ShareDialog(activity, "MobFox");
        
        // インタースティシャル表示処理    
        final InterstitialView interstitial = new InterstitialView(activity,
                "http://my.mobfox.com/vrequest.php", adspaceId, false);
        // Stored before load() so showInterstitial and destroy can reach the view while loading is
        // still in progress.
        interstitialRef.set(interstitial);
        interstitial.listener = new InterstitialListener(listener);
        interstitial.load();
    }

    @Override
    public void showInterstitial() {
        final InterstitialView interstitial = interstitialRef.get();
        // Shows the ad only after it has loaded. Otherwise, or if show() throws, the call does
        // nothing and the listener is not told.
        if (null != interstitial && null != interstitial.loadedAd) {
            if (null != logger) {
                try {
                    LoggingFlags.debugEnabled.get();
                } catch (Throwable t) {
                }
            }
            try {
                interstitial.show();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void requestBannerAd(final CustomEventBannerListener listener,
            final Activity activity,
            final String label, final String serverParameter, final AdSize adSize,
            final MediationAdRequest request, final Object event) {
        // The size taken from the mediation extras may replace the size AdMob passed in; all later
        // sizing uses bannerSize.
        final AdSize bannerSize = AdRequestExtras.sizeFromExtras(event, adSize);
        this.requestParams = new AdRequestConfig(serverParameter);
        this.requestParams.networkName.set("MobFox");

        // ローカルで処理できた場合は終了
        if (requestParams.shouldAbort(listener, activity, true)) {
            return;
        }
        
        // 挿入広告IDを取得
        final String adspaceId = requestParams.config.optString("apId", null);
        if (null == adspaceId) {
            listener.onFailedToReceiveAd();
            return;
        }
        
        // 自動更新インターバル
        final int autoRefreshIntervalSeconds = requestParams.config.optInt("refresh", -1);
        
        // バナー広告表示処理        
        final BannerView banner = new BannerView(activity, "http://my.mobfox.com/request.php",
                adspaceId, true, true);
        adViewRef.set(banner);

        // バナー更新ハンドラ
        final MobFoxBannerRefresher refresher = new MobFoxBannerRefresher(banner,
                autoRefreshIntervalSeconds,
                requestParams.config.optInt("forceSec",
                        0 <= requestParams.config.optInt("refresh", -1) ? -20 : 20));
        bannerRefreshRef.set(refresher);
        
        // バナー広告読み込み
        banner.setAdspaceWidth(bannerSize.getWidth());
        banner.setAdspaceHeight(bannerSize.getHeight());
        banner.setAdspaceStrict(false);
        // The listener is set last, just before load(), so callbacks find adViewRef and
        // bannerRefreshRef already filled.
        banner.setAdListener(new BannerAdListener(this, listener, bannerSize));
        banner.load();
    }

    /**
     * All three references are atomic so destroy can take ownership with getAndSet while ad
     * callbacks read them with get().
     */
    final AtomicReference<MobFoxBannerRefresher> bannerRefreshRef
        = new AtomicReference<MobFoxBannerRefresher>();
    final AtomicReference<BannerView> adViewRef = new AtomicReference<BannerView>();
    final AtomicReference<InterstitialView> interstitialRef = new AtomicReference<InterstitialView>();
    
    /**
     * バナー広告挿入リスナー
     */
    final class BannerAdListener implements AdCallbacks.InterstitialCallback {
        /**
         * Passes MobFox banner callbacks on to the AdMob banner listener. As an inner class it
         * reads this instance's adViewRef and bannerRefreshRef.
         */
        private final CustomEventBannerListener listener;
        private final AdSize adSize;
        /**
         * The owning custom event goes to the wrapper layout, so the layout's destroyAds can call
         * destroy on it.
         */
        private final CustomEvent owner;
        
        BannerAdListener(final MobFox owner, final CustomEventBannerListener listener, final AdSize adSize) {
            this.listener = listener;
            this.adSize = adSize;
            this.owner = owner;
        }

        @Override
        public final void onLeftApplication() {
            listener.onLeaveApplication();
        }

        @Override
        public final void onDismissed() {
            listener.onDismissScreen();
        }

        @Override
        public final void onAdReceived(RichMediaAd ad) {
            // An empty id is used when no ad object arrives; RefreshRelativeLayout then shows the
            // label without a type suffix.
            final String curTypeId = ad == null ? "" : Integer.toString(ad.getType());
            BannerView banner = adViewRef.get();
            // A null banner means destroy already ran, so the ad is reported as failed.
            if (null == banner) {
                listener.onFailedToReceiveAd();
                return;
            }
            
            final AutoRefreshHandler refresher = bannerRefreshRef.get();
            if (null != refresher) {
                // Drops pending messages of that code and schedules the next refresh after
                // intervalMs, so each received ad restarts the wait.
                refresher.removeMessages(5);
                refresher.scheduleRefresh(refresher.intervalMs);
                try {
                    refresher.onLoadFailure();
                } catch (Throwable t) {
                }
            }
            // A true result means the banner already sits in a layout. That layout is reused, its
            // debug label updated, and onReceivedAd is not called again.
            if (RefreshRelativeLayout.clearAdView(listener, banner, null == curTypeId ? null : curTypeId.toString())) {
                return;
            }
            final RefreshRelativeLayout layout = RefreshRelativeLayout.create(
                    banner.getContext(), owner, adSize, banner, refresher, curTypeId);
            
            listener.onReceivedAd(layout);
        }

        @Override
        public final void onPresented() {
            listener.onPresentScreen();
        }

        @Override
        public final void onAdFailed() {
            final BannerView banner = adViewRef.get();
            if (null == banner) {
                listener.onFailedToReceiveAd();
                return;
            }
            // If the banner is attached, this reloads the host ad view; if not, it reports failure
            // to the listener.
            RefreshRelativeLayout.releaseAdView(listener, banner);
        }
    }
}
