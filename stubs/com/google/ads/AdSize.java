package com.google.ads;

/**
 * Stand-in for the legacy AdMob SDK's com.google.ads.AdSize (a banner size in dp). Only the members
 * the app calls.
 */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize IAB_MRECT = new AdSize(300, 250);
    public static final AdSize IAB_BANNER = new AdSize(468, 60);
    public static final AdSize IAB_LEADERBOARD = new AdSize(728, 90);
    public static final AdSize IAB_WIDE_SKYSCRAPER = new AdSize(160, 600);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The largest of the given sizes that fits in this one, or null. */
    public AdSize findBestSize(AdSize... options) {
        AdSize best = null;
        if (options != null) {
            for (AdSize o : options) {
                if (o != null && o.width <= width && o.height <= height
                        && (best == null || o.width * o.height > best.width * best.height)) {
                    best = o;
                }
            }
        }
        return best;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AdSize && ((AdSize) o).width == width && ((AdSize) o).height == height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height + "_as";
    }
}
