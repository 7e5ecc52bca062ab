package com.applovin.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.ads.AdEventListener;
import app.ads.Theme;

/**
 * Stand-in for the AppLovin SDK entry point (AppLovinSdk), with its settings and ad service. The
 * ad service loads no ad: each request is answered on the main thread with
 * onFailedToReceiveAd(NO_FILL).
 */
public final class AppLovinSdk {
    public static final int NO_FILL = 204;

    private static AppLovinSdk instance;

    private final Settings settings = new Settings();
    private final AdService adService = new AdService();

    public static synchronized void initialize(Activity activity) {
        getInstance(activity);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public Settings getSettings() {
        return settings;
    }

    public AdService getAdService() {
        return adService;
    }

    /** The SDK settings the app sets. */
    public static final class Settings {
        public long pollDelay;
    }

    /** The SDK's ad service. */
    public static final class AdService {
        public void requestAd(Theme size, final AdEventListener listener) {
            if (listener == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailedToReceiveAd(NO_FILL);
                }
            });
        }
    }
}
