package app.ads;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;

/** Stand-in for AppLovin's interstitial factory (AppLovinInterstitialAd.create). */
public final class AppLovinAdFactory {
    public static AdPresenter create(AppLovinSdk sdk, Activity activity) {
        return new AdPresenter();
    }
}
