/*
 * Adapts InMobi banner and interstitial ads to the Google Ads mediation custom-event interfaces. A
 * one-time static initialize step sets up the InMobi SDK with the app id taken from the server
 * parameter. Each request method parses that parameter into an AdRequestConfig and calls
 * initialize. A banner request then hands a list of placements to a BannerLoader, started by
 * handler message 100. An interstitial request builds and loads an InMobiInterstitial. The loader,
 * banner view and interstitial are kept in AtomicReference fields, so destroy can take each one
 * out and tear it down once. showInterstitial shows the stored interstitial only in its READY
 * state.
 */
package jp.co.telrotia.android.common.am.custom;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.inmobi.commons.data.UserInfo;
import com.inmobi.commons.internal.ActivityRecognitionManager;
import com.inmobi.commons.internal.ApplicationFocusManager;
import com.inmobi.commons.internal.FileOperations;
import com.inmobi.commons.internal.InternalSDKUtil;
import com.inmobi.commons.internal.ThinICE;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.ads.AdRequestConfig;
import app.ads.AdRequestExtras;
import app.ads.AdTrackerLauncher;
import app.ads.BannerCleaner;
import app.ads.BannerLoader;
import app.ads.BannerView2;
import app.ads.LoggingFlags;
import app.ads.Flags;
import app.ads.InMobiBannerItem;
import app.ads.InMobiInterstitial;
import app.ads.InstallReceiver;
import app.ads.InterstitialListenerAdapter2;
import app.ads.LogLevelHolder;
import app.ads.PermissionChecker;
import app.ads.PlacementResult;
import app.ads.SdkEvents;
import app.ads.ShareDialog;

public class InMobi implements CustomEventBanner, CustomEventInterstitial {

    /**
     * Guards setup for the whole process. The first initialize call with a non-null activity and
     * app id sets this to true, and every later call returns at once. This holds even when setup
     * later stops or throws inside the try block.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * These are the candidates for findBestSize in requestBannerAd. The branches there compare by
     * reference (==), so only these exact instances can select a non-default placement list.
     */
    private static final AdSize BANNER_320_48 = new AdSize(320, 48);
    private static final AdSize BANNER_320_50 = new AdSize(320, 50);
    private static final AdSize BANNER_468_60 = new AdSize(468, 60);
    private static final AdSize BANNER_728_90 = new AdSize(728, 90);
    private static final AdSize BANNER_300_250 = new AdSize(300, 250);

    /**
     * Replaced on every request, by both the banner and the interstitial path of the same
     * instance.
     */
    private AdRequestConfig adConfig;
    private ShareDialog tracker;
    /**
     * destroy takes each of these with getAndSet(null), so each object is torn down at most once.
     * bannerRef is also passed into every BannerLoader and cleared by releaseBanner.
     */
    private AtomicReference<BannerView2> bannerRef = new AtomicReference<BannerView2>();
    private AtomicReference<BannerLoader> bannerLoaderRef = new AtomicReference<BannerLoader>();
    private AtomicReference<InMobiInterstitial> interstitialRef = new AtomicReference<InMobiInterstitial>();

    /**
     * A null activity or app id returns before the guard is touched, so a later call with valid
     * arguments can still initialize. A blank id does pass the guard, then stops at the blank
     * check inside the try, and initialized stays true.
     */
    public static synchronized void initialize(Activity activity, String appId) {
        if (activity == null) {
            return;
        }
        if (appId == null) {
            return;
        }
        if (!initialized.compareAndSet(false, true)) {
            return;
        }
        UserInfo.getInstance().setDeviceIDMask(2);
        {
            // The level starts at NONE and becomes DEBUG only when LoggingFlags.debugEnabled is
            // set. The chain below copies the matching value into LogLevelHolder.current.
            com.inmobi.commons.InMobi.LOG_LEVEL logLevel = com.inmobi.commons.InMobi.LOG_LEVEL.NONE;
            if (LoggingFlags.debugEnabled.get()) {
                logLevel = com.inmobi.commons.InMobi.LOG_LEVEL.DEBUG;
            }
            if (logLevel == com.inmobi.commons.InMobi.LOG_LEVEL.NONE) {
                LogLevelHolder.current = LogLevelHolder.Level.NONE;
                if (LogLevelHolder.current == LogLevelHolder.Level.INTERNAL) {
                    Flags.enabled = true;
                }
            } else if (logLevel == com.inmobi.commons.InMobi.LOG_LEVEL.DEBUG) {
                LogLevelHolder.current = LogLevelHolder.Level.DEBUG;
                if (LogLevelHolder.current == LogLevelHolder.Level.INTERNAL) {
                    Flags.enabled = true;
                }
            } else {
                LogLevelHolder.current = LogLevelHolder.Level.INTERNAL;
                if (LogLevelHolder.current == LogLevelHolder.Level.INTERNAL) {
                    Flags.enabled = true;
                }
            }
        }
        // Any exception thrown in this block is swallowed, and the user-info calls after it still
        // run. Each return inside the block leaves the method, so those calls are skipped on every
        // early return.
        try {
            if (activity != null) {
                InternalSDKUtil
                        .getUserAgent(activity.getApplicationContext());
            }
            // When that static field is already set, ThinICE.start still runs for this activity.
            // The method then returns, skipping preference writes, receiver registration and the
            // user-info updates at the end.
            if (com.inmobi.commons.InMobi.ˊ != null) {
                ThinICE.start(activity);
                return;
            }
            if (activity == null) {
                return;
            }
            if (appId == null) {
                return;
            }
            // An empty or all-whitespace id stops setup here. The id stored in the static field is
            // the trimmed one, while the preferences below get it untrimmed.
            if (appId == null || "".equals(appId.trim())) {
                return;
            }
            // The application context, not the activity, is what gets passed to InternalSDKUtil
            // and to the preference and receiver calls below.
            Context applicationContext = activity.getApplicationContext();
            InternalSDKUtil.setContext(applicationContext);
            com.inmobi.commons.InMobi.ˊ = appId.trim();
            ThinICE.start(activity);
            SdkEvents.record();
            {
                Context ctx = applicationContext;
                if (ctx != null && appId != null) {
                    try {
                        if (!appId.trim().equals("")) {
                            FileOperations.setPreferences(ctx,
                                    "IMAdTrackerStatusUpload", "appId", appId);
                            if (PermissionChecker.hasPermission("android.permission.INTERNET")
                                    && PermissionChecker
                                    .hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                                if (Build.VERSION.SDK_INT < 17) {
                                    PermissionChecker
                                            .hasPermission("android.permission.READ_LOGS");
                                }
                                // t1 is written only when the stored value reads 0L. For example,
                                // a stored value of 1000 is left as is, so the first recorded
                                // timestamp is kept across later setups.
                                if (0L == FileOperations.getLongPreferences(
                                        ctx.getApplicationContext(),
                                        "IMAdTrackerStatusUpload", "t1")) {
                                    FileOperations.setPreferences(
                                            ctx.getApplicationContext(),
                                            "IMAdTrackerStatusUpload", "t1",
                                            System.currentTimeMillis());
                                }
                                // The receiver is registered only when both the INTERNET and
                                // ACCESS_NETWORK_STATE checks pass. It listens for connectivity
                                // changes and the install referrer broadcast. Because the guard
                                // lets initialize through only once per process, at most one
                                // InstallReceiver is registered here.
                                IntentFilter intentFilter = new IntentFilter();
                                intentFilter
                                        .addAction("android.net.conn.CONNECTIVITY_CHANGE");
                                intentFilter.addAction("com.android.vending.INSTALL_REFERRER");
                                ctx.getApplicationContext().registerReceiver(
                                        new InstallReceiver(), intentFilter);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
            SdkEvents.record();
            SdkEvents.record("download");
            ApplicationFocusManager.init(activity);
            ApplicationFocusManager
                    .addFocusChangedListener(new com.inmobi.commons.InMobi.a());
            AdTrackerLauncher.getInstance().init(com.inmobi.commons.InMobi.ˊ);
        } catch (Exception e) {
        }
        activity.getApplicationContext();
        ActivityRecognitionManager.ˊ();
        // Reached only when the try block ran to its end or threw.
        UserInfo.getInstance().setActivity(activity);
        UserInfo.getInstance().updateInfo();
    }

    /**
     * Teardown runs in a fixed order: loader, then banner, then interstitial. Queued message 100,
     * which requestBannerAd sends to start the loader, is removed from the handler, and the
     * loader's current banner item is stopped. Each reference is cleared with getAndSet(null), so
     * a second destroy call finds nulls and does nothing.
     */
    @Override
    public void destroy() {
        BannerLoader loader = bannerLoaderRef.getAndSet(null);
        if (loader != null) {
            if (loader.handler != null) {
                loader.handler.removeMessages(100);
            }
            InMobiBannerItem task = loader.currentBanner.getAndSet(null);
            if (task != null) {
                task.stop();
            }
        }
        releaseBanner(bannerRef);
        InMobiInterstitial interstitial = interstitialRef.getAndSet(null);
        if (interstitial != null) {
            // The mediation listener is detached before the view is stopped and destroyed.
            interstitial.listener = null;
            if (interstitial.interstitial != null) {
                interstitial.interstitial.stopLoading();
            }
            if (interstitial.interstitial != null) {
                interstitial.interstitial.destroy();
            }
        }
    }

    /**
     * The banner is taken out of the given reference, so it is released only once, and an empty
     * reference does nothing. The listener is cleared first, then the web view is stopped and
     * destroyed, and BannerCleaner runs last.
     */
    public static void releaseBanner(AtomicReference<BannerView2> bannerRef) {
        BannerView2 banner = bannerRef.getAndSet(null);
        if (banner != null) {
            banner.setIMBannerListener(null);
            if (banner.webView != null) {
                banner.webView.stopLoading();
            }
            if (banner.webView != null) {
                banner.webView.destroy();
            }
            BannerCleaner.clearPictureListener(banner);
        }
    }

    @Override
    public void requestBannerAd(CustomEventBannerListener listener,
            Activity activity, String label, String serverParameter,
            AdSize size, MediationAdRequest request, Object customEventExtra) {
        try {
            // AdRequestExtras derives the working size from the extras together with the mediation
            // size. That result alone drives the placement choice below.
            AdSize requestSize = AdRequestExtras.sizeFromExtras(customEventExtra,
                    size);
            {
                StringBuilder sb = new StringBuilder();
                sb.append("InMobi");
                sb.append(" requested placement: ");
                sb.append(requestSize);
            }
            adConfig = new AdRequestConfig(serverParameter);
            adConfig.networkName.set("InMobi");
            // When shouldAbort returns true, this method returns without calling the listener
            // itself. shouldAbort receives the listener for that case.
            if (adConfig.shouldAbort(listener, activity, true)) {
                return;
            }
            String appId = adConfig.config.getString("appId");
            // Unlike the interstitial path, a null app id reaches initialize here. initialize then
            // returns without setting the guard.
            initialize(activity, appId);

            {
                int[] placement;
                AdSize[] sizes;
                {
                    AdSize[] variants = { BANNER_320_48, BANNER_320_50,
                            BANNER_468_60, BANNER_728_90, BANNER_300_250 };
                    AdSize best = requestSize.findBestSize(variants);
                    // This default applies when the best match is 320x50 or none of the branches:
                    // placements 15 then 9, both at AdSize.BANNER. Each placement is paired with
                    // the size at the same index, largest size first. For example, a best match of
                    // 728x90 gives 11/IAB_LEADERBOARD, 12/IAB_BANNER, 15/BANNER and 9/BANNER.
                    placement = new int[] { 15, 9 };
                    sizes = new AdSize[] { AdSize.BANNER, AdSize.BANNER };
                    if (best == BANNER_320_48) {
                        placement = new int[] { 9 };
                        sizes = new AdSize[] { AdSize.BANNER };
                    } else if (best == BANNER_468_60) {
                        placement = new int[] { 12, 15, 9 };
                        sizes = new AdSize[] { AdSize.IAB_BANNER, AdSize.BANNER,
                                AdSize.BANNER };
                    } else if (best == BANNER_728_90) {
                        placement = new int[] { 11, 12, 15, 9 };
                        sizes = new AdSize[] { AdSize.IAB_LEADERBOARD,
                                AdSize.IAB_BANNER, AdSize.BANNER, AdSize.BANNER };
                    } else if (best == BANNER_300_250) {
                        placement = new int[] { 10, 12, 15, 9 };
                        sizes = new AdSize[] { AdSize.IAB_MRECT,
                                AdSize.IAB_BANNER, AdSize.BANNER, AdSize.BANNER };
                    }
                }

                // The two arrays come back as a pair and are cast back to their types for the
                // loader.
                PlacementResult result = PlacementResult
                        .create(placement, sizes);
                BannerLoader loader = new BannerLoader(activity, this,
                        bannerRef, adConfig, appId, (int[]) result.first,
                        (AdSize[]) result.second, listener);
                // The loader is stored before it is started, so a destroy that follows can find it
                // and remove its queued message 100.
                this.bannerLoaderRef.set(loader);
                loader.handler.sendEmptyMessage(100);
            }
        } catch (Exception e) {
            // Any exception in the steps above, such as one from reading the config, is reported
            // as a failed ad.
            listener.onFailedToReceiveAd();
        }
    }

    @Override
    public void requestInterstitialAd(CustomEventInterstitialListener listener,
            Activity activity, String label, String serverParameter,
            MediationAdRequest request, Object customEventExtra) {
        try {
            adConfig = new AdRequestConfig(serverParameter);
            adConfig.networkName.set("InMobi");
            if (adConfig.shouldAbort(listener, activity, false)) {
                return;
            }
            String appId = adConfig.config.getString("appId");
            // A missing app id fails the request here, before initialize or any ad object is
            // created.
            if (appId == null) {
                listener.onFailedToReceiveAd();
                return;
            }
            // showInterstitial checks only that this is non-null.
            tracker = new ShareDialog(activity, "InMobi");
            initialize(activity, appId);

            {
                new InMobiInterstitial(activity, appId);
                InMobiInterstitial ad;
                // slotId defaults to -1. Only a positive value takes the slot-based constructor,
                // so 0, a negative value or a missing key falls back to the app id.
                long slotId = adConfig.config.optLong("slotId", -1);
                if (slotId > 0L) {
                    ad = new InMobiInterstitial(activity, slotId);
                    if (slotId != -1) {
                        // When the ad reports slotId -1 with a non-null slot, the configured id is
                        // not reapplied. Otherwise it is written to ad.slotId and pushed to the
                        // inner interstitial when one exists.
                        if (ad.slotId != -1 || ad.slot == null) {
                            ad.slotId = slotId;
                            if (ad.interstitial != null) {
                                ad.interstitial.setSlotId(ad.slotId);
                            }
                        }
                    }
                } else {
                    ad = new InMobiInterstitial(activity, appId);
                }
                // The listener is attached, and the ad stored, before load starts. Load events can
                // then reach mediation, and destroy can reach the ad while it is loading.
                ad.listener = new InterstitialListenerAdapter2(this, listener);
                interstitialRef.set(ad);
                ad.load();
            }
        } catch (Exception e) {
            listener.onFailedToReceiveAd();
        }
    }

    @Override
    public void showInterstitial() {
        // Returns silently when nothing was requested or destroy has run. Any state other than
        // READY is also a no-op that calls no listener, whereas MoPub reports onDismissed in that
        // case.
        InMobiInterstitial ad = interstitialRef.get();
        if (ad == null) {
            return;
        }
        if (InMobiInterstitial.State.READY.equals(ad.state)) {
            if (tracker != null) {
                try {
                    LoggingFlags.debugEnabled.get();
                } catch (Throwable e) {
                }
            }
            {
                if (ad.interstitial != null) {
                    ad.interstitial.show();
                }
                try {
                    // Runs with the ad's own context after show, and its exceptions are ignored.
                    ThinICE.start(ad.context);
                } catch (Exception e) {
                }
            }
        }
    }
}
