package app.ads;

import android.os.SystemClock;

/**
 * Times a banner's ad: start() marks it shown, and only the time between resume() and pause()
 * counts as seen. Used on the main thread only.
 */
final class ImpressionTimer {
    /**
     * -1 marks "not started" and "not being counted".
     */
    private long startedAt = -1L;
    private long resumedAt = -1L;
    private long seenMillis;

    void start() {
        // Does not clear earlier seen time; call reset() first for a new ad.
        startedAt = SystemClock.uptimeMillis();
    }

    void reset() {
        startedAt = -1L;
        resumedAt = -1L;
        seenMillis = 0L;
    }

    /** Counts from now on, if the ad was started and is not counted already. */
    void resume() {
        // A second resume() does not restart the count.
        if (startedAt >= 0L && resumedAt < 0L) {
            resumedAt = SystemClock.uptimeMillis();
        }
    }

    void pause() {
        if (resumedAt >= 0L) {
            seenMillis += SystemClock.uptimeMillis() - resumedAt;
            resumedAt = -1L;
        }
    }

    /** Time the ad was seen. */
    long elapsedMillis() {
        // Includes the running stretch. Example: 2 s counted, then resumed 3 s ago, gives 5 s.
        return seenMillis + (resumedAt < 0L ? 0L : SystemClock.uptimeMillis() - resumedAt);
    }

    /** Time since the ad was started, seen or not; 0 when it is not started. */
    long lastSeen() {
        return startedAt < 0L ? 0L : SystemClock.uptimeMillis() - startedAt;
    }
}
