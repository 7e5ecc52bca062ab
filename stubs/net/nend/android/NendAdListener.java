package net.nend.android;

import android.view.View;

/** Stand-in for Nend's ad listeners (banner and icon), in one interface. */
public interface NendAdListener {
    void onReceiveAd(View ad);

    void onFailedToReceiveAd(View ad);

    void onClick(View ad);

    void onDismissScreen(View ad);
}
