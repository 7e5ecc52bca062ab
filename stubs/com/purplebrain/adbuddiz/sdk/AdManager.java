package com.purplebrain.adbuddiz.sdk;

/** Stand-in for AdBuddiz's ad cache manager. It holds no ads and fetches none. */
public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
    }

    public void update() {
    }

    public AdError.Code getBlockingError() {
        return null;
    }

    public boolean isPlacementBlocked(String placement) {
        return false;
    }
}
