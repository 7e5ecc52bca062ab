package app.ads;

import com.inmobi.monetization.IMErrorCode;

/** Stand-in for InMobi's banner listener, under the name the app uses. */
public interface BannerAdListener {
    void onAdLoaded(BannerView2 banner);

    void onAdLoadFailed(BannerView2 banner, IMErrorCode code);

    void onAdExpanded();

    void onAdCollapsed();

    void onAdLeftApplication();

    void onAdShown();

    void onAdResumed();

    void onAdPaused();
}
