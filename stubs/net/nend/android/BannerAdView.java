package net.nend.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

/**
 * Stand-in for Nend's banner view (NendAdView), under the name the app uses. It loads no ad: a
 * load (message 718 to its controller) is answered with onFailedToReceiveAd to the listener.
 */
public class BannerAdView extends FrameLayout {

    /** The view's loader: message 718 on its handler loads the next ad. */
    public final class BannerController {
        public final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                NendAdListener l = listener;
                if (msg.what == 718 && running && l != null) {
                    l.onFailedToReceiveAd(BannerAdView.this);
                }
            }
        };
        public final Loader loader = new Loader();
    }

    public static final class Loader {
        public void reset() {
        }
    }

    public final BannerController controller = new BannerController();
    private NendAdListener listener;
    private boolean running;

    /**
     * spotId and apiKey are ignored; Nend uses them to identify the ad spot.
     */
    public BannerAdView(Context context, int spotId, String apiKey) {
        super(context);
    }

    public void setListener(NendAdListener listener) {
        this.listener = listener;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
        controller.handler.removeMessages(718);
    }
}
