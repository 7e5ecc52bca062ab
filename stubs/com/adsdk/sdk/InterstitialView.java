package com.adsdk.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.ads.AdCallbacks;
import app.ads.RichMediaAd;

/**
 * Stand-in for MobFox's interstitial manager. It loads no ad: load is answered on the main thread
 * with onAdFailed() to the listener, and loadedAd stays null.
 */
public class InterstitialView {
    public AdCallbacks.InterstitialCallback listener;
    public RichMediaAd loadedAd;

    public InterstitialView(Activity activity, String requestUrl, String adspaceId, boolean includeLocation) {
    }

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

    public void show() {
    }

    public static void release() {
    }
}
