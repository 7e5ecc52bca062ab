package com.inmobi.commons.internal;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for InMobi's SDK utilities: the context it keeps, the user agent, and the typed reads
 * of a config map, which throw IllegalArgumentException for a missing, mistyped or out-of-range
 * value.
 */
public final class InternalSDKUtil {
    private static Context context;

    public static void setContext(Context c) {
        context = c;
    }

    public static Context getContext() {
        return context;
    }

    public static String getUserAgent(Context c) {
        return System.getProperty("http.agent", "");
    }

    public static int getIntFromMap(Map<String, Object> map, String key, int min, int max) {
        return (int) getLongFromMap(map, key, min, max);
    }

    public static long getLongFromMap(Map<String, Object> map, String key, long min, long max) {
        Object value = map.get(key);
        if (!(value instanceof Number) || ((Number) value).longValue() < min || ((Number) value).longValue() > max) {
            throw new IllegalArgumentException(key);
        }
        return ((Number) value).longValue();
    }

    public static String getStringFromMap(Map<String, Object> map, String key) {
        Object value = map.get(key);
        if (!(value instanceof String)) {
            throw new IllegalArgumentException(key);
        }
        return (String) value;
    }

    public static boolean getBooleanFromMap(Map<String, Object> map, String key) {
        Object value = map.get(key);
        if (!(value instanceof Boolean)) {
            throw new IllegalArgumentException(key);
        }
        return (Boolean) value;
    }
}
