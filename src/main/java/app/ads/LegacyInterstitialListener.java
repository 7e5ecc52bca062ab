package app.ads;

import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

/**
 * Interstitial listener wrapper.
 * This class is used to convert from CustomEventInterstitialListener to AdEventListener.
 *
 */
public final class LegacyInterstitialListener implements AdCallbacks.AdEventListener {

    /**
     * The wrapped listener is not null-checked. Every callback forwards to it directly.
     */
    private final CustomEventInterstitialListener listener;

    /**
     * ctor.
     *
     * @param l listener to wrap
     */
    public LegacyInterstitialListener(CustomEventInterstitialListener l) {
        listener = l;
    }

    /**
     * Each AdEventListener callback maps one to one onto the matching
     * CustomEventInterstitialListener method.
     */
    @Override
    public void onAdReceived() {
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
