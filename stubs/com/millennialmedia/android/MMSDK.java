package com.millennialmedia.android;

import android.content.Context;
import android.view.View;

/** Stand-in for Millennial Media's SDK entry point. */
public final class MMSDK {
    private static int logLevel;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    /**
     * Empty in this stub, unlike Millennial Media's, which sets up its SDK.
     */
    public static void initialize(Context context) {
    }

    public static int getDefaultAdId() {
        return View.generateViewId();
    }
}
