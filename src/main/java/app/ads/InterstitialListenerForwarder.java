/*
 * Forwards ad events to the eventListener field of the object that a static activity method
 * returns for the held activity.
 */
package app.ads;

import com.applovin.adview.AppLovinInterstitialActivity;

public final class InterstitialListenerForwarder
        implements AdEventListener {
    final AppLovinInterstitialActivity activity;

    public InterstitialListenerForwarder(AppLovinInterstitialActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEvent(AdEvent adevent) {
        AdEventListener adEventListener = AppLovinInterstitialActivity.ˋ(activity).eventListener;
        // With no listener set, the event is silently dropped.
        if (adEventListener != null) {
            adEventListener.onEvent(adevent);
        }
    }
}
