package net.nend.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Nend's icon ad loader (NendAdIconLoader), under the name the app uses. It loads no
 * ad: loadAd is answered on the main thread with onFailedToReceiveAd to the failure listener.
 */
public class IconAdLoader {

    /** The running load. */
    public static final class IconLoadTask {
        public boolean active = true;

        public void cancel() {
            active = false;
        }
    }

    public final IconLoadTask task = new IconLoadTask();
    private NendAdListener receiveListener;
    private NendAdListener clickListener;
    private NendAdListener failedListener;

    /**
     * Arguments are ignored; Nend uses spotId and apiKey to identify the ad spot.
     */
    public IconAdLoader(Context context, int spotId, String apiKey, int iconCount) {
    }

    public void setOnReceiveLisner(NendAdListener listener) {
        this.receiveListener = listener;
    }

    public void setOnClickListner(NendAdListener listener) {
        this.clickListener = listener;
    }

    public void setOnFailedListner(NendAdListener listener) {
        this.failedListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NendAdListener l = failedListener;
                if (task.active && l != null) {
                    l.onFailedToReceiveAd(null);
                }
            }
        });
    }
}
