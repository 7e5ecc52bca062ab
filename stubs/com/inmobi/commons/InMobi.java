package com.inmobi.commons;

import com.inmobi.commons.internal.ApplicationFocusManager;

/** Stand-in for InMobi's SDK entry point: the app id it holds and its log levels. */
public final class InMobi {
    /** The configured app id (the SDK's obfuscated field name, as the app reads it). */
    public static String \u02ca;

    public enum LOG_LEVEL {
        NONE, DEBUG, VERBOSE
    }

    /** The SDK's focus listener. */
    public static final class a implements ApplicationFocusManager.FocusChangedListener {
        @Override
        public void onFocusChanged(boolean focused) {
        }
    }
}
