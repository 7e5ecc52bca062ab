/*
 * TimerTask that, when a Timer fires it, calls onTimeout on the banner view given at construction.
 */
package app.ads;

import com.adsdk.sdk.banner.BannerView;

import java.util.TimerTask;

final class TimerCallbackTask
        extends TimerTask {
    private final BannerView banner;

    public TimerCallbackTask(BannerView bannerView) {
        banner = bannerView;
    }

    @Override
    public final void run() {
        banner.onTimeout();
    }
}
