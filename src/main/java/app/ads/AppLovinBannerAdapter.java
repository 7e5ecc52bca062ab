/*
 * Bridges AppLovin banner callbacks to a mediation banner listener. On each received ad it
 * restarts the pending auto-refresh handler's timer, then either lets RefreshRelativeLayout clear
 * the banner view or wraps the view in a new refreshing layout and hands it to the listener.
 * Failures release the view, and clicks are forwarded unchanged.
 */
package app.ads;

import com.google.ads.AdSize;
import com.google.ads.mediation.customevent.CustomEvent;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import java.util.concurrent.atomic.AtomicReference;

import jp.co.telrotia.android.common.am.custom.AppLovin;
import jp.co.telrotia.android.common.am.custom.RefreshRelativeLayout;

public final class AppLovinBannerAdapter implements AdEventListener, AdClickListener {
    private final CustomEventBannerListener bannerListener;
    private final AdSize adSize;
    /**
     * Holds the refresh handler passed at construction; it is read on every received ad to
     * reschedule the next refresh.
     */
    private final AtomicReference<AppLovinBannerHandler> pendingBanner = new AtomicReference<AppLovinBannerHandler>();
    private final CustomEvent customEvent;
    private final AppLovinBannerView bannerView;

    public AppLovinBannerAdapter(final AppLovinBannerView bannerView,
                                 final AppLovin customEvent, final CustomEventBannerListener bannerListener,
                                 final AppLovinBannerHandler banner, final AdSize adSize) {
        this.bannerListener = bannerListener;
        this.adSize = adSize;
        this.pendingBanner.set(banner);

        this.customEvent = customEvent;
        this.bannerView = bannerView;
    }

    // **** AdEventListener and AdEventListener2 Overrides.
    @Override
    public final void onReceivedAd(final AdEvent ad) {
        new StringBuilder("Ad received AppLovin banner: ").append(ad.format);

        // The format value is upper-cased into a label that RefreshRelativeLayout uses both to
        // decide clearing and to build the layout; it stays null when the ad carries no format.
        String formatLabel = null;
        AdFormat format = ad.format;
        if (format != null) {
            formatLabel = format.value.toUpperCase();
        }

        AutoRefreshHandler banner = this.pendingBanner.get();
        if (banner != null) {
            // Pending message 5 is removed before scheduling again with the handler's own
            // interval, so only one refresh is queued after each received ad.
            banner.removeMessages(5);
            banner.scheduleRefresh(banner.intervalMs);
            try {
                banner.onLoadFailure();
            } catch (Throwable ignore) {
            }
        }
        // When clearAdView returns true, no layout is built and the listener is not told about
        // this ad.
        if (RefreshRelativeLayout.clearAdView(this.bannerListener, this.bannerView, formatLabel))
            return;

        RefreshRelativeLayout layout = RefreshRelativeLayout.create(
                this.bannerView.getContext(), this.customEvent, this.adSize,
                this.bannerView, banner, formatLabel);

        this.bannerListener.onReceivedAd(layout);
    }

    @Override
    public final void onFailedToReceiveAd(final int errorCode) {
        // On failure the view is released through RefreshRelativeLayout, and the error code is not
        // used.
        RefreshRelativeLayout.releaseAdView(this.bannerListener, this.bannerView);
    }

    @Override
    public final void onClick(final AdEvent ad) {
        this.bannerListener.onClick();
    }

    // **** AdEventListener and AdEventListener2 Overrides.
}
