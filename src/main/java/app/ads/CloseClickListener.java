/*
 * Click listener that forwards every click on its view to the interstitial activity's ˊ method.
 */
package app.ads;

import android.view.View;

import com.applovin.adview.AppLovinInterstitialActivity;

public final class CloseClickListener implements View.OnClickListener {

    public CloseClickListener(AppLovinInterstitialActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(View view) {
        activity.ˊ();
    }

    final AppLovinInterstitialActivity activity;

}
