package com.ixritia.android.ads;

import android.app.Dialog;
import android.media.MediaPlayer;

/** Ends VPActivity's loading dialog once the video is ready to play. */
final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    private final VPActivity activity;

    VideoPreparedListener(VPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Dialog dialog = VPActivity.getLoadingDialog(activity);
        // The dialog may be absent or already closed; only a showing one is dismissed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
