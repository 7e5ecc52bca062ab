package com.purplebrain.adbuddiz.sdk;

/** Stand-in for AdBuddiz's cache settings. */
public final class CacheConfig {
    private static final CacheConfig INSTANCE = new CacheConfig();

    public static CacheConfig getInstance() {
        return INSTANCE;
    }
}
