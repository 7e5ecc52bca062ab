/*
 * Handles MediaPlayer errors for an AppLovin interstitial by posting a MediaErrorTask, carrying
 * the what and extra codes, to the object that AppLovinInterstitialActivity.ʻ returns for the
 * activity. It returns true, so the player treats the error as handled.
 */
package app.ads;

import android.media.MediaPlayer;

import com.applovin.adview.AppLovinInterstitialActivity;

public final class InterstitialErrorListener implements MediaPlayer.OnErrorListener
{

    final AppLovinInterstitialActivity activity;

    public InterstitialErrorListener(AppLovinInterstitialActivity interstitial)
    {
        activity = interstitial;
    }

	@Override
	public final boolean onError(MediaPlayer mediaplayer, int what, int extra) {
		AppLovinInterstitialActivity.ʻ(activity).post(new MediaErrorTask(this, what, extra));
		return true;
	}
}
