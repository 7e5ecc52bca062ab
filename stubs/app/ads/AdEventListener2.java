package app.ads;

/** Stand-in for AppLovin's display listener (AppLovinAdDisplayListener), under the name the app uses. */
public interface AdEventListener2 {
    void onPresentScreen(AdEvent ad);

    void onDismissScreen(AdEvent ad);
}
