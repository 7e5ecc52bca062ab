/*
 * On playback completion, starts a VIEW intent for the activity's page URL and then finishes the
 * activity.
 */
package com.ixritia.android.ads;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

/** When VPActivity's video has played, opens its page ("url") and closes the player. */
final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    private final VPActivity activity;

    VideoCompletionListener(VPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // ActivityNotFoundException is caught, so finish still runs when no app can open the URL.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(VPActivity.getPageUrl(activity))));
        } catch (ActivityNotFoundException e) {
        }
        activity.finish();
    }
}
