package com.adsdk.sdk.banner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.Timer;

import app.ads.AdCallbacks;

/**
 * Stand-in for MobFox's banner view. It loads no ad: load and reload are answered on the main
 * thread with onAdFailed() to the listener.
 */
public class BannerView extends FrameLayout {
    public final Context context;
    public Timer refreshTimer;
    public BroadcastReceiver receiver;
    public WebView webView;
    private final String requestUrl;
    private final String adspaceId;
    private int adspaceWidth;
    private int adspaceHeight;
    private boolean adspaceStrict;
    private AdCallbacks.InterstitialCallback listener;

    public BannerView(Context context, String requestUrl, String adspaceId, boolean includeLocation,
            boolean animation) {
        super(context);
        this.context = context;
        this.requestUrl = requestUrl;
        this.adspaceId = adspaceId;
    }

    public void setAdListener(AdCallbacks.InterstitialCallback listener) {
        this.listener = listener;
    }

    public void setAdspaceWidth(int width) {
        this.adspaceWidth = width;
    }

    public void setAdspaceHeight(int height) {
        this.adspaceHeight = height;
    }

    public void setAdspaceStrict(boolean strict) {
        this.adspaceStrict = strict;
    }

    /**
     * Nothing reads the request URL, adspace id or adspace size here, while MobFox's view builds
     * its ad request from them.
     */
    public void load() {
        final AdCallbacks.InterstitialCallback l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onAdFailed();
            }
        });
    }

    public void reload() {
        load();
    }

    /** The refresh timer's tick: loads the next ad. */
    public void onTimeout() {
        reload();
    }
}
