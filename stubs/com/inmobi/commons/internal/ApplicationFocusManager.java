package com.inmobi.commons.internal;

import android.app.Activity;

/** Stand-in for InMobi's app focus tracking; it tracks nothing. */
public final class ApplicationFocusManager {

    public interface FocusChangedListener {
        void onFocusChanged(boolean focused);
    }

    public static void init(Activity activity) {
    }

    public static void addFocusChangedListener(FocusChangedListener listener) {
    }
}
