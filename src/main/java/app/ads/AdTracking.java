package app.ads;

/** Impression tracking of the screens' banners. */
final class AdTracking {
    /**
     * Not instantiable; it only holds the nested listener type.
     */
    private AdTracking() {
    }

    /** Told of a banner's impressions; BannerAdHolder hands its listener to the banner's container. */
    interface ImpressionListener {
    }
}
