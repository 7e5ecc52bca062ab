package app.ads;

/** Stand-in for an AppLovin ad (AppLovinAd), under the name the app uses. */
public class AdEvent {
    public AdFormat format;
}
