package com.google.ads.mediation.customevent;

/** Stand-in for the legacy AdMob SDK's listener an interstitial custom event reports to. */
public interface CustomEventInterstitialListener {
    void onReceivedAd();

    void onFailedToReceiveAd();

    void onPresentScreen();

    void onDismissScreen();

    void onLeaveApplication();
}
