package app.ads;

/** The ad config's server endpoints ("endpoints" section). */
public final class CacheSettings {
    /**
     * Plain fields that this class never checks or defaults.
     */
    public String houseEndpoint;
    public String rulesEndpoint;
    public String eventsEndpoint;
}
