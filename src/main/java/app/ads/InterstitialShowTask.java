/*
 * Runnable that makes the view ι yields for the held interstitial activity visible. When ͺ returns
 * true, only visibility changes; otherwise it first calls ʾ, raises the view to the front and
 * fades it in from transparent over the FADE_DURATION setting read through ʿ. Any Throwable ends
 * in activity.ˊ().
 */
package app.ads;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.applovin.adview.AppLovinInterstitialActivity;

public final class InterstitialShowTask implements Runnable {

	final AppLovinInterstitialActivity activity;

	public InterstitialShowTask(AppLovinInterstitialActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			if (AppLovinInterstitialActivity.ͺ(activity)) {

				AppLovinInterstitialActivity.ι(activity).setVisibility(View.VISIBLE);

			} else {

				AppLovinInterstitialActivity.ʾ(activity);

				AppLovinInterstitialActivity.ι(activity).setVisibility(View.VISIBLE);
				AppLovinInterstitialActivity.ι(activity).bringToFront();

				// アニメーション開始
				AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
				anim.setDuration(((Integer) AppLovinInterstitialActivity.ʿ(activity).settingsManager.get(SettingDefaults.FADE_DURATION)).intValue());
				anim.setRepeatCount(0);
				AppLovinInterstitialActivity.ι(activity).startAnimation(anim);
			}

		} catch (Throwable t) {

			// エラーはあきらめる
			activity.ˊ();
		}

	}

}
