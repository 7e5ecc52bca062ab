package com.purplebrain.adbuddiz.sdk;

import android.os.Build;

/** Stand-in for AdBuddiz's device info. */
public final class DeviceInfo {
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
