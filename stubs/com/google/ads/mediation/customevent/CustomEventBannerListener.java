package com.google.ads.mediation.customevent;

import android.view.View;

/** Stand-in for the legacy AdMob SDK's listener a banner custom event reports to. */
public interface CustomEventBannerListener {
    void onReceivedAd(View view);

    void onFailedToReceiveAd();

    void onPresentScreen();

    void onDismissScreen();

    void onLeaveApplication();

    void onClick();
}
