package app.ads;

/** Stand-in for InMobi's ad tracker, under the name the app uses; it tracks nothing. */
public final class AdTrackerLauncher {
    private static final AdTrackerLauncher INSTANCE = new AdTrackerLauncher();

    public static AdTrackerLauncher getInstance() {
        return INSTANCE;
    }

    public void init(String appId) {
    }
}
