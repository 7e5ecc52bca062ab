/*
 * Forwards each interstitial event to the wrapped custom-event listener, one call per event. The
 * received ad object is not passed on.
 */
package app.ads;

import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

/**
 * Interstitial listener wrapper for MRAID loader.
 */
public final class InterstitialListener implements AdCallbacks.InterstitialCallback {

    private final CustomEventInterstitialListener listener;

    /**
     * ctor.
     *
     * @param l listener to wrap.
     */
    public InterstitialListener(final CustomEventInterstitialListener l) {
        // The listener is not checked for null, so with null every callback would throw
        // NullPointerException.
        listener = l;
    }

    @Override
    public void onAdReceived(final RichMediaAd richMediaAd) {
        listener.onReceivedAd();
    }

    @Override
    public void onAdFailed() {
        listener.onFailedToReceiveAd();
    }

    @Override
    public void onPresented() {
        listener.onPresentScreen();
    }

    @Override
    public void onLeftApplication() {
        listener.onLeaveApplication();
    }

    @Override
    public void onDismissed() {
        listener.onDismissScreen();
    }
}
