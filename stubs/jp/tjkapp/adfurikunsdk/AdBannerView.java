package jp.tjkapp.adfurikunsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.ads.mediation.customevent.CustomEventBannerListener;

/**
 * Stand-in for Adfurikun's banner layout (AdfurikunLayout), under the name the app uses. It loads
 * no ad: each start is answered on the main thread with onFailedToReceiveAd() to the listener.
 */
public class AdBannerView extends FrameLayout {
    private final String appId;
    private CustomEventBannerListener listener;

    /**
     * appId is stored only; Adfurikun requests ads with it.
     */
    public AdBannerView(Activity activity, String appId) {
        super(activity);
        this.appId = appId;
    }

    public void setListener(CustomEventBannerListener listener) {
        this.listener = listener;
    }

    public void start() {
        final CustomEventBannerListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onFailedToReceiveAd();
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
