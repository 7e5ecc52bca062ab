package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;

/** Stand-in for the legacy AdMob SDK's banner custom event: mediation calls requestBannerAd. */
public interface CustomEventBanner extends CustomEvent {
    void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label,
            String serverParameter, AdSize adSize, MediationAdRequest request, Object customEventExtra);
}
