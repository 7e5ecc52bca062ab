package app.ads;

import com.adsdk.sdk.banner.BannerView;

import java.util.TimerTask;

final class TimerCallbackTask
        extends TimerTask {
    /**
     * The banner receives the timeout callback on the Timer's thread.
     */
    private final BannerView task;

    public TimerCallbackTask(BannerView bannerView) {
        task = bannerView;
    }

    @Override
    public final void run() {
        task.onTimeout();
    }
}
