/*
 * Passes each InMobi interstitial event straight to the mediation interstitial listener. A load
 * becomes a receipt, a failed request becomes a failure, and showing and dismissal become present
 * and dismiss. The InMobi error code is not passed on.
 */
package app.ads;

import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.inmobi.monetization.IMErrorCode;

import jp.co.telrotia.android.common.am.custom.InMobi;

/** Forwards an InMobi interstitial's events to mediation. */
public final class InterstitialListenerAdapter2 implements InMobiListener {
    private final CustomEventInterstitialListener listener;

    public InterstitialListenerAdapter2(InMobi event, CustomEventInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdLoaded() {
        listener.onReceivedAd();
    }

    @Override
    public void onAdRequestFailed(IMErrorCode code) {
        listener.onFailedToReceiveAd();
    }

    @Override
    public void onAdShown() {
        listener.onPresentScreen();
    }

    @Override
    public void onAdClicked() {
        // A click is reported as leaving the application, as in MMediaInterstitialListener.
        listener.onLeaveApplication();
    }

    @Override
    public void onAdDismissed() {
        listener.onDismissScreen();
    }
}
