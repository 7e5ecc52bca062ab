package com.purplebrain.adbuddiz.sdk;

import android.content.Context;

/** Stand-in for AdBuddiz's ad resource cache. Nothing is cached. */
public final class AdResources {
    public static boolean isReady(Context context, Ad ad, CacheConfig config) {
        return false;
    }
}
