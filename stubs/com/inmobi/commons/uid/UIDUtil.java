package com.inmobi.commons.uid;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for InMobi's id parameters; it sends no device ids. */
public final class UIDUtil {
    public static Map<String, String> getMap(Context context, UID uid) {
        return new HashMap<String, String>();
    }
}
