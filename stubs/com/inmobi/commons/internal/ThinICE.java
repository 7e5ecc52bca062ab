package com.inmobi.commons.internal;

import android.content.Context;

import app.ads.NetworkSettings;

/** Stand-in for InMobi's session data collector; it keeps its settings and collects nothing. */
public final class ThinICE {
    private static NetworkSettings config;

    public static void start(Context context) {
    }

    public static void setConfig(NetworkSettings settings) {
        config = settings;
    }
}
