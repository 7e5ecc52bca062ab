/*
 * Turns InMobi interstitial events into callbacks: a dismissal runs the dismiss callback with its
 * exceptions swallowed, and a shown ad marks the session and then runs the second callback.
 * Request failures, loads and clicks trigger no callback.
 */
package app.ads;

import com.inmobi.monetization.IMErrorCode;

final class InMobiAdListener implements InMobiListener {

    private final Runnable dismissCallback;
    private final AdSession session;
    private final Runnable loadedCallback;

    InMobiAdListener(AdSession session, Runnable dismissCallback,
            Runnable loadedCallback) {
        this.dismissCallback = dismissCallback;
        this.session = session;
        this.loadedCallback = loadedCallback;
    }

    @Override
    public final void onAdDismissed() {
        if (this.dismissCallback != null) {
            try {
                this.dismissCallback.run();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final void onAdRequestFailed(IMErrorCode code) {
        if (LoggingFlags.debugEnabled.get()) {
            new StringBuilder("onAdRequestFailed: ").append(code);
        }
    }

    @Override
    public final void onAdLoaded() {
        LoggingFlags.debugEnabled.get();
    }

    @Override
    public final void onAdClicked() {
        // nothing to do
    }

    /**
     * The callback stored as loadedCallback runs when the ad is shown, not when it loads, and only
     * after the session is marked.
     */
    @Override
    public final void onAdShown() {
        if (this.session != null) {
            this.session.markShown();
        }
        if (this.loadedCallback != null) {
            this.loadedCallback.run();
        }
    }
}
