package app.ads;

import android.app.Activity;
import android.view.View;

import com.google.ads.mediation.customevent.CustomEventBannerListener;

import java.lang.ref.WeakReference;

import jp.tjkapp.adfurikunsdk.AdBannerView;

/**
 * Refresh handler of the Adfurikun banner, with the steps that create and start the banner view.
 * A refresh starts the view again.
 */
public final class Refresher extends AutoRefreshHandler<View> {

    private Refresher(View view, int loadDelay, int interval) {
        super(view, loadDelay, interval);
        tag.set("Adfurikun");
    }

    /**
     * listener is unused here; only the view and timings reach the handler.
     */
    public static Refresher create(CustomEventBannerListener listener, View view, int loadDelay, int interval) {
        return new Refresher(view, loadDelay, interval);
    }

    /** Makes the view the one this handler refreshes. */
    public void attachView(View view) {
        // Held weakly, so the handler does not keep the view alive.
        viewRef.set(new WeakReference<View>(view));
    }

    /** Adfurikun banners carry no type id for the label. */
    public String getPlacement() {
        return null;
    }

    @Override
    protected void refreshView(View view) {
        // Views that are not Adfurikun banners are left alone on refresh.
        if (view instanceof AdBannerView) {
            start((AdBannerView) view);
        }
    }

    public static AdBannerView createBanner(CustomEventBannerListener listener, Activity activity, String appId) {
        // listener is not attached here; setListener does that.
        return new AdBannerView(activity, appId);
    }

    public static void setListener(AdBannerView view, CustomEventBannerListener listener) {
        view.setListener(listener);
    }

    public static void start(AdBannerView view) {
        view.start();
    }
}
