/*
 * When the media player finishes preparing, sizes the activity's video view to the video's
 * dimensions, attaches the player to that view's surface holder and installs an error listener.
 */
package app.ads;

import android.media.MediaPlayer;

import com.applovin.adview.AppLovinInterstitialActivity;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final AppLovinInterstitialActivity activity;

    public VideoPreparedListener(AppLovinInterstitialActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        // Video dimensions are only known once preparation completes, which is why sizing happens
        // in this callback.
        int width = mp.getVideoWidth();
        int height = mp.getVideoHeight();

        AppLovinInterstitialActivity.ˎ(this.activity).setVideoSize(width, height);
        mp.setDisplay(AppLovinInterstitialActivity.ˎ(this.activity).getHolder());
        mp.setOnErrorListener(new VideoErrorListener(this));
    }
}
