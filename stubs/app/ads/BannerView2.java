package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.inmobi.commons.AnimationType;
import com.inmobi.monetization.IMErrorCode;

/**
 * Stand-in for InMobi's banner view (IMBanner), under the name the app uses. It loads no ad: each
 * load is answered on the main thread with onAdLoadFailed(this, NO_FILL). It creates no web view.
 */
public class BannerView2 extends FrameLayout {
    public WebView webView;
    private String appId;
    private long slotId = -1L;
    private int adSize;
    private BannerAdListener listener;

    public BannerView2(Activity activity, String appId, int adSize) {
        super(activity);
        this.appId = appId;
        this.adSize = adSize;
    }

    public BannerView2(Activity activity, long slotId) {
        super(activity);
        this.slotId = slotId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAdSize(int adSize) {
        this.adSize = adSize;
    }

    public void setIMBannerListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * The interval is ignored, so nothing reloads on a timer here, while InMobi's banner refreshes
     * itself every given number of seconds.
     */
    public void setRefreshInterval(int seconds) {
    }

    public void setAnimationType(AnimationType type) {
    }

    public void setShown(boolean shown) {
    }

    public void loadBanner(boolean force) {
        load(force);
    }

    public void load(boolean force) {
        final BannerAdListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onAdLoadFailed(BannerView2.this, IMErrorCode.NO_FILL);
            }
        });
    }
}
