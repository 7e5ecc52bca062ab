/*
 * Passes Millennial Media request callbacks to the mediation banner listener, so that a mediated
 * banner reports its load, failure, taps and overlay opening and closing.
 */
package app.ads;

import android.view.View;

import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.RequestListener;

/** Forwards a Millennial Media banner's events to mediation; the received ad is the view. */
public final class MMediaBannerListener implements RequestListener {
    private final CustomEventBannerListener listener;

    public MMediaBannerListener(CustomEventBannerListener listener) {
        this.listener = listener;
    }

    @Override
    public void requestCompleted(MMAd ad) {
        // The MMAd of a completed request is cast to View and handed over as the banner to show.
        listener.onReceivedAd((View) ad);
    }

    @Override
    public void requestFailed(MMAd ad, MMException error) {
        // The MMException is not forwarded; mediation only learns that the request failed.
        listener.onFailedToReceiveAd();
    }

    @Override
    public void onSingleTap(MMAd ad) {
        listener.onClick();
    }

    @Override
    public void MMAdOverlayLaunched(MMAd ad) {
        listener.onPresentScreen();
    }

    @Override
    public void MMAdOverlayClosed(MMAd ad) {
        listener.onDismissScreen();
    }
}
