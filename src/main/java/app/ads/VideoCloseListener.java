/*
 * Close-button click handler: each click calls onFinish on the listener of the
 * VideoInterstitialView it was built with.
 */
package app.ads;

import android.view.View;

final class VideoCloseListener implements View.OnClickListener {

    final VideoInterstitialView outer;

    VideoCloseListener(VideoInterstitialView outerClass) {
        outer = outerClass;
    }

    @Override
    public final void onClick(View view) {
        outer.listener.onFinish();
    }
}
