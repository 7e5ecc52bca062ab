package com.inmobi.commons.internal;

import android.content.Context;

/** Stand-in for InMobi's preference file helpers: plain SharedPreferences reads and writes. */
public final class FileOperations {
    public static void setPreferences(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, 0).edit().putString(key, value).commit();
    }

    public static void setPreferences(Context context, String file, String key, long value) {
        context.getSharedPreferences(file, 0).edit().putLong(key, value).commit();
    }

    public static long getLongPreferences(Context context, String file, String key) {
        return context.getSharedPreferences(file, 0).getLong(key, 0L);
    }
}
