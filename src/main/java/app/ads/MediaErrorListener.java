/*
 * Media player error listener that passes the error codes to a runnable posted on a handler taken
 * from the owner's activity.
 */
package app.ads;

import android.media.MediaPlayer;

import com.applovin.adview.AppLovinInterstitialActivity;

final class MediaErrorListener implements MediaPlayer.OnErrorListener {
   final VideoPreparedListener owner;

   MediaErrorListener(VideoPreparedListener owner) {
      this.owner = owner;
   }

   @Override
   public final boolean onError(MediaPlayer player, int what, int extra) {
      AppLovinInterstitialActivity.ʻ(this.owner.activity).post(new MediaErrorRunnable(this, what, extra));
      // Returning true tells MediaPlayer the error was handled, so it does not go on to call its
      // completion listener.
      return true;
   }
}
