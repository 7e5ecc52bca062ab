/*
 * Drives one load of a WidgetPlugin created by name for the ad view held in an AdCallbacks, and
 * forwards the plugin's callbacks to an AdRequestListener. The constructor gathers headers from
 * JSON plus local extras, location and ad configuration. listener is assigned afterwards, and
 * startLoading arms a timeout before calling load. After release, every callback and resumeAdapter
 * returns at once. The timeout reports NETWORK_TIMEOUT through onAdFailed and then releases.
 */
package app.ads;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public final class ViewComponent implements WidgetPlugin.AdListener {
    private boolean destroyed;
    private WidgetPlugin adapter;
    private Context context;
    private Map<String, String> adHeaders;
    private Map<String, Object> adParams;
    private final AdCallbacks adLoaderConfig;
    /**
     * Package-private and assignable after construction; while it is null, callbacks are dropped,
     * and release clears it.
     */
    AdRequestListener listener;
    private final Handler handler = new Handler();
    private final Runnable timeoutTask;

    public ViewComponent(AdCallbacks loaderConfig, String adapterName, String headersJson) {
        this.adLoaderConfig = loaderConfig;
        this.adHeaders = new HashMap<String, String>();
        this.adParams = new HashMap<String, Object>();
        this.context = loaderConfig.context;
        this.timeoutTask = new Runnable() {
            @Override
            public final void run() {
                ViewComponent.this.onAdFailed(AdErrorCode.NETWORK_TIMEOUT);
                ViewComponent.this.release();
            }
        };
        // If creation fails, adapter stays null and startLoading reports the failure, since no
        // listener is set yet. Construction still continues.
        try {
            this.adapter = PluginLoader.createInstance(adapterName);
        } catch (Exception e) {
            if (listener != null) {
                AdErrorCode errorCode = AdErrorCode.ADAPTER_NOT_FOUND;
                listener.onPaused();
            }
        }
        try {
            // A parse failure keeps the empty header map.
            this.adHeaders = JsonUtils.parseStringMap(headersJson);
        } catch (Exception ex) { // no JSON params
        }
        // Location and configuration go into the map that getLocalExtras returns.
        this.adParams = loaderConfig.adView.getLocalExtras();
        if (loaderConfig.adView.getLocation() != null) {
            this.adParams.put("location", loaderConfig.adView.getLocation());
        }
        AdSession2 adManager = loaderConfig.adView.getAdManager();
        if (adManager != null) {
            this.adParams.put("Ad-Configuration", adManager.config);
        }
    }

    /**
     * Does nothing after release; without an adapter it reports ADAPTER_NOT_FOUND. The timeout is
     * armed before load so a callback made during load can cancel it.
     */
    final void startLoading() {
        if (this.destroyed) {
            return;
        }
        if (this.adapter == null) {
            onAdFailed(AdErrorCode.ADAPTER_NOT_FOUND);
            return;
        }
        if (getTimeoutMs() > 0) {
            handler.postDelayed(timeoutTask, getTimeoutMs());
        }
        this.adapter.load(this.context, this, this.adParams, this.adHeaders);
    }

    /**
     * No-op after release or when no plugin was created.
     */
    public final void resumeAdapter() {
        if (destroyed || adapter == null) {
            return;
        }
        adapter.resume();
    }

    /**
     * Calling release twice does no harm: the second call finds adapter null and only clears
     * fields again, which covers a timeout firing after an earlier release.
     */
    public final void release() {
        if (adapter != null) {
            adapter.destroy();
        }
        this.adapter = null;
        this.context = null;
        this.adHeaders = null;
        this.adParams = null;
        this.listener = null;
        this.destroyed = true;
    }

    private int getTimeoutMs() {
        // Example: request code 3 gives 3000 ms; a missing or negative code gives 30000 ms; code 0
        // gives 0, and no timeout is armed.
        if (adLoaderConfig != null && adLoaderConfig.adView.getRequestCode() != null && adLoaderConfig.adView.getRequestCode() >= 0) {
            return adLoaderConfig.adView.getRequestCode() * 1000;
        }
        return 30000;
    }

    @Override
    public final void onAdLoaded() {
        if (this.destroyed) {
            return;
        }
        // Cancels the timeout whether or not a listener is set.
        handler.removeCallbacks(this.timeoutTask);
        if (listener != null) {
            listener.onLoaded();
        }
    }

    @Override
    public final void onAdFailed(AdErrorCode errorCode) {
        if (this.destroyed) {
            return;
        }
        if (listener != null) {
            // The timeout is cancelled only inside the listener check, so with no listener it
            // stays armed and later runs release.
            AdErrorCode errorCode2 = errorCode != null ? errorCode : AdErrorCode.UNSPECIFIED;
            handler.removeCallbacks(this.timeoutTask);
            listener.onPaused();
        }
    }

    @Override
    public final void onAdPaused() {
        if (this.destroyed) {
            return;
        }
        if (this.listener != null) {
            // A plugin pause reaches the listener as onResumed; below, a plugin resume reaches it
            // as onReleased, and a close reaches it as onClosed.
            listener.onResumed();
        }
    }

    @Override
    public final void onAdResumed() {
        if (this.destroyed) {
            return;
        }
        if (this.listener != null) {
            listener.onReleased();
        }
    }

    @Override
    public final void onAdClosed() {
        if (this.destroyed) {
            return;
        }
        if (this.listener != null) {
            listener.onClosed();
        }
    }

    /**
     * Every failure, including a missing plugin and the timeout, reaches this listener as
     * onPaused.
     */
    interface AdRequestListener {

        void onLoaded();

        void onPaused();

        void onResumed();

        void onReleased();

        void onClosed();

    }
}
