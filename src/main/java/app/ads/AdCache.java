package app.ads;

/** Which analytics kinds the ad config turns on ("at" section). */
public final class AdCache {
    /**
     * Both stay false until the config turns them on.
     */
    public boolean sessionEnabled;
    public boolean purchaseEnabled;
}
