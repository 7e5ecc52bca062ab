/*
 * Runs one ad load through an AdLoader created by name for an AdView and relays the loader's
 * callbacks back to that view. The constructor creates the loader, parses header JSON and gathers
 * local extras, location and ad configuration. startLoading then arms a timeout on the Handler
 * before calling load. release drops the loader state and sets destroyed, after which every
 * callback returns at once. The timeout task reports NETWORK_TIMEOUT through onAdLoaded and then
 * releases. Handler() binds to the Looper of the constructing thread, so construction must happen
 * on a looper thread.
 */
package app.ads;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public final class NetworkRequest implements AdLoader.AdLoaderListener {
    /**
     * Set only by release; it gates startLoading and every callback.
     */
    private boolean destroyed;
    private final Handler handler = new Handler();
    private final Runnable timeoutTask;
    private AdView adView;
    private AdLoader adapter;
    private Map<String, String> adHeaders;
    private Map<String, Object> adParams;
    private Context context;
    /**
     * Holds the view's autorefresh setting from onAdClosed until onAdClicked restores it; it stays
     * false if onAdClosed never ran.
     */
    private boolean autorefreshWasEnabled;

    public NetworkRequest(final AdView adView, final String adapterName, final String headersJson) {
        this.adView = adView;
        this.context = adView.getContext();
        this.adParams = new HashMap<String, Object>();
        this.adHeaders = new HashMap<String, String>();
        this.timeoutTask = new Runnable() {
            @Override
            public final void run() {
                NetworkRequest.this.onAdLoaded(AdErrorCode.NETWORK_TIMEOUT);
                NetworkRequest.this.release();
            }
        };
        try {
            // If creation fails, the view is told there is no fill and the constructor returns
            // early. adapter stays null, so startLoading does nothing, and the maps stay empty.
            this.adapter = AdapterFactory.createInstance(adapterName);
        } catch (Exception e) {
            AdErrorCode errorCode = AdErrorCode.ADAPTER_NOT_FOUND;
            this.adView.failWithNoFill();
            return;
        }
        try {
            // A parse failure keeps the empty header map made above.
            this.adHeaders = JsonUtils.parseStringMap(headersJson);
        } catch (Exception ex) { // no JSON params
        }
        // From here on, location and configuration are put into the map that getLocalExtras
        // returns.
        this.adParams = adView.getLocalExtras();
        if (adView.getLocation() != null) {
            this.adParams.put("location", adView.getLocation());
        }
        if (adView.getAdManager() != null) {
            this.adParams.put("Ad-Configuration", adView.getAdManager().config);
        }
    }

    final void startLoading() {
        if (this.destroyed || this.adapter == null) {
            return;
        }
        if (getTimeoutMs() > 0) {
            this.handler.postDelayed(this.timeoutTask, getTimeoutMs());
        }
        this.adapter.load(this.context, this, this.adParams, this.adHeaders);
    }

    final void release() {
        if (this.adapter != null) {
            this.adapter.release();
        }
        this.context = null;
        this.adapter = null;
        this.adParams = null;
        this.adHeaders = null;
        this.destroyed = true;
    }

    private int getTimeoutMs() {
        // Example: request code 5 gives 5000 ms; a null or negative code gives 10000 ms; code 0
        // gives 0, so startLoading arms no timeout.
        if (adView != null && adView.getRequestCode() != null && adView.getRequestCode() >= 0) {
            return adView.getRequestCode() * 1000;
        }
        return 10000;
    }

    @Override
    public final void onAdFailed(AdContent content) {
        if (this.destroyed) {
            return;
        }
        // Cancels the timeout, resets the view and shows the content. Loading is paused unless the
        // content is a ContextHost.
        this.handler.removeCallbacks(this.timeoutTask);
        if (this.adView != null) {
            this.adView.resetAdState();
            this.adView.setAdContentView(content);
            if (!(content instanceof ContextHost)) {
                this.adView.pauseLoading();
            }
        }
    }

    @Override
    public final void onAdLoaded(AdErrorCode errorCode) {
        AdErrorCode errorCode2 = errorCode != null ? errorCode : AdErrorCode.UNSPECIFIED;
        if (this.destroyed) {
            return;
        }
        if (this.adView != null) {
            this.handler.removeCallbacks(this.timeoutTask);
            this.adView.failWithNoFill();
        }
    }

    @Override
    public final void onAdClosed() {
        if (this.destroyed) {
            return;
        }
        // Saves and then disables autorefresh while forwarding as listener.onAdClicked;
        // onAdClicked below restores the saved value and forwards as onAdOpened.
        this.autorefreshWasEnabled = this.adView.isAutorefreshEnabled();
        this.adView.setAutorefreshEnabled(false);
        if (this.adView.listener != null) {
            this.adView.listener.onAdClicked();
        }
    }

    @Override
    public final void onAdClicked() {
        if (this.destroyed) {
            return;
        }
        this.adView.setAutorefreshEnabled(this.autorefreshWasEnabled);
        if (this.adView.listener != null) {
            this.adView.listener.onAdOpened();
        }
    }

    @Override
    public final void onAdExpired() {
        if (this.destroyed) {
            return;
        }
        if (this.adView != null) {
            // Lets the view start loading again after the loader reports expiry.
            this.adView.resumeLoading();
        }
    }
}
