/*
 * Runnable that, when run, passes its held interstitial activity to the static method ˈ of
 * AppLovinInterstitialActivity.
 */
package app.ads;

import com.applovin.adview.AppLovinInterstitialActivity;

public final class InterstitialDismissTask implements Runnable {

	final AppLovinInterstitialActivity activity;

	public InterstitialDismissTask(AppLovinInterstitialActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		AppLovinInterstitialActivity.ˈ(activity);
	}

}
