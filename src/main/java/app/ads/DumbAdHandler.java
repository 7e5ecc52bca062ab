package app.ads;

import com.google.ads.mediation.customevent.CustomEventBannerListener;

/**
 * Refresh handler of the placeholder network. It has no ad to load, so a refresh, like the end
 * of a load, reports a failure to the banner listener (message 5), and mediation moves on.
 */
public final class DumbAdHandler extends AutoRefreshHandler<DumbBannerView> {
    private final CustomEventBannerListener listener;

    public DumbAdHandler(DumbBannerView view, CustomEventBannerListener listener, int loadDelay, int interval) {
        super(view, loadDelay, interval);
        this.listener = listener;
        tag.set("Dumb");
    }

    @Override
    protected void refreshView(DumbBannerView view) {
        // This network never has an ad, so every refresh ends in a failure.
        onLoadFailure();
    }

    @Override
    public void onLoadFailure() {
        // The listener travels as the message's obj.
        sendMessage(obtainMessage(5, listener));
    }
}
