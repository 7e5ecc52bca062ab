package com.purplebrain.adbuddiz.sdk;

import android.content.Context;

/** Stand-in for AdBuddiz's advertising id check. No advertising id is available. */
public final class AdvertisingId {
    public static boolean isAvailable(Context context) {
        return false;
    }
}
