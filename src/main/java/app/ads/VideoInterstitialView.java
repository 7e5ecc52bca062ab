/*
 * Plays the video at the bundle's "video_url" and shows a close button when playback ends or
 * fails. The constructor sets up the VideoView and its listeners. layoutControls then adds the
 * close button hidden and starts playback. Completion makes the button visible and calls
 * listener.onFinish; an error makes it visible and sends the interstitial fail broadcast.
 */
package app.ads;

import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.mopub.mobileads.MraidVideoPlayerActivity;

public final class VideoInterstitialView extends VideoController {
	private int buttonSize;
	ImageButton closeButton;
	private final VideoView videoView;
	private int hPadding;

	public VideoInterstitialView(final MraidVideoPlayerActivity mraidVideoPlayerActivity, final Bundle bundle,
			final long broadcastId, final MraidVideoPlayerActivity controllerListener) {
		super(mraidVideoPlayerActivity, broadcastId, controllerListener);
		this.videoView = new VideoView(mraidVideoPlayerActivity);
		this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public final void onCompletion(final MediaPlayer mediaPlayer) {
				// closeButton is created in layoutControls, so this callback depends on that
				// having run first.
				closeButton.setVisibility(0);
				listener.onFinish();
			}
		});
		this.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public final boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
				closeButton.setVisibility(0);
				InterstitialBroadcast.send(context, broadcastIdentifier, "com.mopub.action.interstitial.fail");
				// Returning false makes MediaPlayer call the completion listener as well, so an
				// error also ends with onFinish.
				return false;
			}
		});
		this.videoView.setVideoPath(bundle.getString("video_url"));
	}

	@Override
	final void onPause() {
	}

	@Override
	final void onResume() {
	}

	@Override
	final void onDestroy() {
	}

	@Override
	final void layoutControls() {
		super.layoutControls();
		// Unit 1 is dip, and adding 0.5 rounds to the nearest pixel: at density 2, 50 dp gives 100
		// px and 8 dp gives 16 px.
		this.buttonSize = (int) (TypedValue.applyDimension(1, 50.0f, super.context.getResources().getDisplayMetrics()) + 0.5f);
		this.hPadding = (int) (TypedValue.applyDimension(1, 8.0f, super.context.getResources().getDisplayMetrics()) + 0.5f);
		this.closeButton = new ImageButton(super.context);
		final StateListDrawable image = new StateListDrawable();
		// A negative state entry matches when the button is not pressed, so the normal image shows
		// at rest and the pressed image while held.
		image.addState(new int[]{-android.R.attr.state_pressed,
		}, DrawableAsset.INTERSTITIAL_CLOSE_BUTTON_NORMAL.decode(super.context));
		image.addState(new int[]{android.R.attr.state_pressed,
		}, DrawableAsset.INTERSTITIAL_CLOSE_BUTTON_PRESSED.decode(super.context));
		this.closeButton.setImageDrawable(image);
		this.closeButton.setBackgroundDrawable(null);
		this.closeButton.setOnClickListener(new VideoCloseListener(this));
		final RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(this.buttonSize, this.buttonSize);
		// Rule 11 aligns the button to the parent's right edge; the button stays hidden (8) until
		// playback ends or fails.
		viewLayoutParams.addRule(11);
		viewLayoutParams.setMargins(this.hPadding, 0, this.hPadding, 0);
		super.layout.addView(this.closeButton, viewLayoutParams);
		this.closeButton.setVisibility(8);
		this.videoView.start();
	}

	@Override
	final VideoView getVideoView() {
		return this.videoView;
	}
}
