package app.ads;

import android.app.Activity;

/**
 * Stand-in for MoPub's interstitial (MoPubInterstitial), under the name the app uses, with the two
 * interstitial listener shapes the ad SDKs report to. It loads no ad: adView.load() ends in
 * listener.onAdFailed() and the state stays NOT_READY.
 */
public class AdCallbacks {

    public enum State {
        NOT_READY, READY
    }

    /** Interstitial events without the ad (MoPub). */
    public interface AdEventListener {
        void onAdReceived();

        void onAdFailed();

        void onPresented();

        void onLeftApplication();

        void onDismissed();
    }

    /** Interstitial or banner events with the rich media ad (MobFox). */
    public interface InterstitialCallback {
        void onAdReceived(RichMediaAd ad);

        void onAdFailed();

        void onPresented();

        void onLeftApplication();

        void onDismissed();
    }

    /** The loaded interstitial; never created here, since nothing loads. */
    public static final class Loader {
        public void invalidate() {
        }

        public void show() {
        }
    }

    public final AdView2 adView;
    public AdEventListener listener;
    public State state = State.NOT_READY;
    public Loader loader;
    public boolean destroyed;

    public AdCallbacks(Activity activity, String adUnitId) {
        adView = new AdView2(activity);
        adView.setAdUnitId(adUnitId);
        adView.setBannerAdListener(new AdView2.AdViewListener() {
            @Override
            public void onAdLoaded(AdView2 v, String id) {
            }

            @Override
            public void onFailedToReceiveAd(AdView2 v, AdError error) {
                AdEventListener l = listener;
                if (!destroyed && l != null) {
                    l.onAdFailed();
                }
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onPresentScreen() {
            }

            @Override
            public void onDismissScreen() {
            }

            @Override
            public void cancelRefresh() {
            }
        });
    }
}
