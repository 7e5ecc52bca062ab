package app.ads;

/**
 * Stand-in for AppLovin's interstitial dialog (AppLovinInterstitialAdDialog), under the name the
 * app uses. It shows nothing: show reports the screen as dismissed at once.
 */
public class AdPresenter {
    private AdEventListener2 listener;

    public void bindListener(AdEventListener2 listener) {
        this.listener = listener;
    }

    public void show(AdEvent ad) {
        if (listener != null) {
            listener.onDismissScreen(ad);
        }
    }
}
