/*
 * Custom event that delivers ads with no network behind them. A banner request gives the mediation
 * layer a RefreshRelativeLayout wrapping a DumbBannerView that shows a 2x2 bitmap. Three seconds
 * later it reschedules its DumbAdHandler and reports a load failure to it. An interstitial request
 * succeeds at once, and showing it only reports onDismissScreen, once per request.
 */
package jp.co.telrotia.android.common.am.custom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.concurrent.atomic.AtomicReference;

import app.ads.AdRequestConfig;
import app.ads.LoggingFlags;
import app.ads.DumbAdHandler;
import app.ads.DumbBannerView;
import app.ads.ShareDialog;

public class Dumb implements CustomEventBanner,
        CustomEventInterstitial {
    private AdRequestConfig settings;
    private ShareDialog tracker;
    final AtomicReference<DumbAdHandler> banner;
    final AtomicReference<CustomEventInterstitialListener> pendingListener;
    
    public Dumb() {
        pendingListener = new AtomicReference<CustomEventInterstitialListener>();
        banner = new AtomicReference<DumbAdHandler>();
    }

    /**
     * Only the banner handler is stopped; a stored interstitial listener is left in place.
     */
    public void destroy() {
    	DumbAdHandler dumbRefresher = banner.getAndSet(null);
        if (dumbRefresher != null) {
            dumbRefresher.stop();
        }
    }

    /**
     * Unlike requestInterstitialAd, this method has no try/catch, so an exception here reaches the
     * caller rather than becoming onFailedToReceiveAd.
     */
    public void requestBannerAd(CustomEventBannerListener adListener,
            final Activity activity, String label, String response, AdSize adSize,
            MediationAdRequest mediationAdRequest, Object obj) {
        settings = new AdRequestConfig(response);
        settings.networkName.set("Dumb");
        if (settings.shouldAbort(adListener, activity, true)) {
            return;
        }
        int refreshSec = settings.config.optInt("refresh", -1);
        // The view is given the refresh period in milliseconds: refresh 30 gives 30000, and the
        // default -1 gives -1000.
        DumbBannerView dumbView = new DumbBannerView(activity, refreshSec * 1000L);
        dumbView.setImageBitmap(Bitmap.createBitmap(new int[4], 2, 2, Bitmap.Config.ARGB_4444));
        dumbView.setVisibility(View.VISIBLE);
        final DumbAdHandler handler = new DumbAdHandler(
                dumbView, adListener, refreshSec, settings.config.optInt("forceSec",
                        settings.config.optInt("refresh", -1) < 0 ? 20 : -20));
        banner.set(handler);
        // The listener receives the wrapper layout immediately, before any refresh runs. The
        // AdSize(0, 0) is passed unchanged to RefreshRelativeLayout.create.
        adListener.onReceivedAd(RefreshRelativeLayout.create(
                activity, this, new AdSize(0, 0), dumbView, handler));
        // After 3000 ms, pending messages with what 5 are dropped, the next refresh is scheduled
        // at the handler's intervalMs, and onLoadFailure is called. Anything onLoadFailure throws
        // is swallowed.
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                handler.removeMessages(5);
                handler.scheduleRefresh(handler.intervalMs);
                try {
                    handler.onLoadFailure();
                    return;
                } catch (Throwable th) {
                    return;
                }
            }
        }, 3000);
    }
    
    public void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity,
            String label, String response, MediationAdRequest mediationAdRequest, Object obj) {
        try {
            settings = new AdRequestConfig(response);
            settings.networkName.set("Dumb");
            if (settings.shouldAbort(listener, activity, false)) {
                return;
            }
            tracker = new ShareDialog(activity, "Dumb");
            pendingListener.set(listener);
            listener.onReceivedAd();
        } catch (Exception e) {
            listener.onFailedToReceiveAd();
        }
    }
    /**
     * getAndSet clears the listener, so only the first show after a request reports
     * onDismissScreen; later calls tell no one.
     */
    public void showInterstitial() {
        CustomEventInterstitialListener listener = pendingListener.getAndSet(null);
        if (tracker != null) {
            try {
                LoggingFlags.debugEnabled.get();
            } catch (Throwable th) {
            }
        }
        try {
            if (listener != null) {
            	listener.onDismissScreen();
                return;
            }
        } catch (Exception e) {
        }
    }
}
