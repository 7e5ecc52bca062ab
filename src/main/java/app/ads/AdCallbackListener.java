/*
 * Adapts the Google Mobile Ads AdListener to plain callbacks: closing the ad runs the close
 * callback, and opening it first marks the session shown and then runs the open callback.
 */
package app.ads;

import com.google.android.gms.ads.AdListener;

final class AdCallbackListener extends AdListener {

    private final Runnable closeCallback;
    private final AdSession session;
    private final Runnable openCallback;

    AdCallbackListener(AdSession session, Runnable closeCallback,
            Runnable openCallback) {
        this.closeCallback = closeCallback;
        this.session = session;
        this.openCallback = openCallback;
    }

    /**
     * Any exception from the close callback is swallowed so it does not propagate back into the ad
     * SDK's callback.
     */
    @Override
    public final void onAdClosed() {
        if (this.closeCallback != null) {
            try {
                this.closeCallback.run();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final void onAdOpened() {
        if (this.session != null) {
            this.session.markShown();
        }
        if (this.openCallback != null) {
            this.openCallback.run();
        }
    }
}
