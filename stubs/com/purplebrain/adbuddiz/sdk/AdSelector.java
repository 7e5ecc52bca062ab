package com.purplebrain.adbuddiz.sdk;

import java.util.Collections;
import java.util.List;

/** Stand-in for AdBuddiz's ad choice. No ads are available. */
public final class AdSelector {
    public static List<Ad> getAvailableAds() {
        return Collections.emptyList();
    }

    public static Ad selectAd(List<Ad> ads) {
        return ads == null || ads.isEmpty() ? null : ads.get(0);
    }
}
