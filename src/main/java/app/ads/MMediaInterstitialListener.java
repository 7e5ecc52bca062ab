/*
 * Maps Millennial Media request callbacks onto the mediation interstitial listener, so that
 * receipt, failure, overlay opening and closing reach mediation. A tap is reported as leaving the
 * application.
 */
package app.ads;

import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.RequestListener;

/** Forwards a Millennial Media interstitial's events to mediation. */
public final class MMediaInterstitialListener implements RequestListener {
    private final CustomEventInterstitialListener listener;

    public MMediaInterstitialListener(CustomEventInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    public void requestCompleted(MMAd ad) {
        // Only the fact of receipt goes on. The MMAd is dropped, unlike in MMediaBannerListener,
        // which hands it over as the view.
        listener.onReceivedAd();
    }

    @Override
    public void requestFailed(MMAd ad, MMException error) {
        listener.onFailedToReceiveAd();
    }

    @Override
    public void onSingleTap(MMAd ad) {
        listener.onLeaveApplication();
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
