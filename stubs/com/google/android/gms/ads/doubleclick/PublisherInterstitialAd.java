package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * Stand-in for Google Mobile Ads' DFP interstitial. It loads no ad: loadAd is answered with
 * onAdFailedToLoad(ERROR_CODE_NO_FILL), isLoaded stays false and show does nothing.
 */
public final class PublisherInterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loads without unit id; Google Mobile Ads throws.
     */
    public void loadAd(PublisherAdRequest request) {
        AdView.reportNoFill(adListener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
