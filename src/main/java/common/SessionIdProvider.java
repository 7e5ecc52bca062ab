package common;

/**
 * What the application offers its screens: a session id, the first-launch flag and the display
 * mode of the device.
 */
public interface SessionIdProvider {

    String getSessionId();

    /** True once after start or after {@link #resetInitialLaunch()}. */
    boolean takeInitialLaunch();

    void resetInitialLaunch();

    /** 1 for a small device, 2 for a large one, 4 for a large one in portrait when bit 4 is supported. */
    int getDisplayMode(int supportedModes);
}
