package app.ads;

import com.inmobi.monetization.IMErrorCode;

/** Stand-in for InMobi's interstitial listener, under the name the app uses. */
public interface InMobiListener {
    void onAdLoaded();

    void onAdRequestFailed(IMErrorCode code);

    void onAdShown();

    void onAdClicked();

    void onAdDismissed();
}
