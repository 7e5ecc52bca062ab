package com.purplebrain.adbuddiz.sdk;

import android.content.Context;
import android.provider.Settings;

/** Stand-in for AdBuddiz's device id lookups. */
public final class DeviceIds {
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMacAddress(Context context) {
        return null;
    }
}
