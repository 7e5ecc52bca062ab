/*
 * Animation listener bound to an AppLovin interstitial activity. When the animation ends, it sets
 * visibility 8 (View.GONE) on whatever AppLovinInterstitialActivity.ˉ(activity) returns. Animation
 * start and repeat are ignored.
 */
package app.ads;

import android.view.animation.Animation;

import com.applovin.adview.AppLovinInterstitialActivity;

public final class InterstitialFadeListener implements Animation.AnimationListener {

    final AppLovinInterstitialActivity activity;

    public InterstitialFadeListener(final AppLovinInterstitialActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        AppLovinInterstitialActivity.ˉ(activity).setVisibility(8);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
