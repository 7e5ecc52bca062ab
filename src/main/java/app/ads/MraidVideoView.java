/*
 * Plays the video whose path comes from the intent's "video_url" extra, and forwards completion
 * and errors to the given activity as a PlaybackListener.
 */
package app.ads;

import android.content.Intent;
import android.media.MediaPlayer;

import com.adsdk.sdk.mraid.MraidVideoPlayerActivity;

public final class MraidVideoView extends VideoPlayerBase {

	public MraidVideoView(MraidVideoPlayerActivity activity, Intent intent, final MraidVideoPlayerActivity callbacks) {
		super(activity);

		this.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public final void onCompletion(MediaPlayer mp) {
				if(callbacks != null) {
					((VideoPlayerBase.PlaybackListener)callbacks).onPlaybackCompleted();
				}

			}
		});
		this.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public final boolean onError(MediaPlayer mp, int what, int extra) {
				if(callbacks != null) {
					((VideoPlayerBase.PlaybackListener)callbacks).onPlaybackError();
				}

				// Returning false lets MediaPlayer also call the completion listener after an
				// error, so an error produces both callbacks.
				return false;
			}
		});
		this.setVideoPath(intent.getStringExtra("video_url"));
	}

}
