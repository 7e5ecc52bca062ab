/*
 * Runnable that holds an interstitial activity, an int code and a session UUID, all fixed at
 * construction.
 */
package app.ads;

import com.applovin.adview.AppLovinInterstitialActivity;

import java.util.UUID;

public final class InterstitialDismissTask2
        implements Runnable {
    final AppLovinInterstitialActivity activity;
    final int                          code;
    final UUID                         sessionId;

    public InterstitialDismissTask2(AppLovinInterstitialActivity activity, final int i, UUID uuid) {
        this.activity = activity;
        code = i;
        sessionId = uuid;
    }

    @Override
    public final void run() {
        // All three captured values are passed unchanged, in constructor order, to the activity
        // class's static method.
        AppLovinInterstitialActivity.ˊ(activity, code, sessionId);
    }
}
