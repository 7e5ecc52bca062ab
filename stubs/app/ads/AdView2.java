package app.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for MoPub's banner view (MoPubView), under the name the app uses. It loads no ad:
 * load and reload are answered on the main thread with onFailedToReceiveAd(this, NO_FILL).
 */
public class AdView2 extends FrameLayout {

    /** The banner events MoPub reports, as the app's forwarder receives them. */
    public interface AdViewListener {
        void onAdLoaded(AdView2 adView, String id);

        void onFailedToReceiveAd(AdView2 adView, AdError error);

        void onClick();

        void onPresentScreen();

        void onDismissScreen();

        void cancelRefresh();
    }

    private String adUnitId;
    private AdViewListener listener;

    public AdView2(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setBannerAdListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void load() {
        final AdViewListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onFailedToReceiveAd(AdView2.this, AdError.NO_FILL);
            }
        });
    }

    public void reload() {
        load();
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
