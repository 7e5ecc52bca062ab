package app.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinSdk;

/**
 * Stand-in for AppLovin's banner view (AppLovinAdView), under the name the app uses. It loads no
 * ad: the SDK's ad service answers each load with onFailedToReceiveAd(NO_FILL).
 */
public class AppLovinBannerView extends FrameLayout {
    private final AppLovinSdk sdk;
    private final Theme size;
    private AdEventListener loadListener;
    private AdClickListener clickListener;

    public AppLovinBannerView(AppLovinSdk sdk, Theme size, Activity activity) {
        super(activity);
        this.sdk = sdk;
        this.size = size;
    }

    public void setAdLoadListener(AdEventListener listener) {
        this.loadListener = listener;
    }

    public void setAdClickListener(AdClickListener listener) {
        this.clickListener = listener;
    }

    public void load() {
        sdk.getAdService().requestAd(size, loadListener);
    }

    public void loadAd() {
        load();
    }

    public void destroy() {
        loadListener = null;
        clickListener = null;
    }
}
