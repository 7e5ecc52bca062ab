package app.ads;

import com.google.ads.AdSize;
import com.inmobi.monetization.IMErrorCode;

import jp.co.telrotia.android.common.am.custom.RefreshRelativeLayout;

/**
 * Forwards one InMobi banner's events to mediation. A banner that loads is wrapped and reported,
 * and its refresh scheduled; a first load that fails makes the loader try the next size, a
 * refresh that fails hands the shown banner back.
 */
public final class BannerListener implements BannerAdListener {
    private final BannerLoader loader;
    private final AdSize size;

    public BannerListener(BannerLoader loader, AdSize size, boolean largeSize, boolean blankCheck) {
        this.loader = loader;
        this.size = size;
    }

    @Override
    public void onAdLoaded(BannerView2 banner) {
        InMobiBannerItem item = loader.currentBanner.get();
        if (item != null) {
            // Cancels a pending message 5 before scheduling the next refresh at the item's
            // interval.
            item.removeMessages(5);
            item.scheduleRefresh(item.intervalMs);
            try {
                item.onLoadFailure();
            } catch (Throwable ignored) {
            }
        }
        // When clearAdView returns true, nothing more is reported for this load.
        if (RefreshRelativeLayout.clearAdView(loader.listener, banner, null)) {
            return;
        }
        loader.listener.onReceivedAd(RefreshRelativeLayout.create(banner.getContext(),
                loader.customEvent, size, banner, item, null));
    }

    @Override
    public void onAdLoadFailed(BannerView2 banner, IMErrorCode code) {
        // A banner with a parent is already on screen (a refresh). One without is a first load,
        // and message 100 makes the loader try the next size.
        if (banner.getParent() != null) {
            RefreshRelativeLayout.releaseAdView(loader.listener, banner);
        } else {
            loader.handler.sendEmptyMessage(100);
        }
    }

    @Override
    public void onAdExpanded() {
        // Expand and collapse map to mediation's present-screen and dismiss-screen events.
        loader.listener.onPresentScreen();
    }

    @Override
    public void onAdCollapsed() {
        loader.listener.onDismissScreen();
    }

    @Override
    public void onAdLeftApplication() {
        loader.listener.onLeaveApplication();
    }

    /**
     * Shown, resumed and paused are not passed on to mediation.
     */
    @Override
    public void onAdShown() {
    }

    @Override
    public void onAdResumed() {
    }

    @Override
    public void onAdPaused() {
    }
}
