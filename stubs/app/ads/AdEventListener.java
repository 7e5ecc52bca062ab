package app.ads;

/** Stand-in for AppLovin's load listener (AppLovinAdLoadListener), under the name the app uses. */
public interface AdEventListener {
    void onReceivedAd(AdEvent ad);

    void onFailedToReceiveAd(int errorCode);
}
