package com.purplebrain.adbuddiz.sdk;

/** Stand-in for AdBuddiz's cache update policy: a plain update is always enough. */
public final class UpdatePolicy {
    public static boolean needsRefresh() {
        return false;
    }
}
