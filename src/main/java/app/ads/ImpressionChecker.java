package app.ads;

/** An ad view that decides whether its ad is due for a refresh. */
public interface ImpressionChecker {
    /**
     * Both times are in milliseconds; true asks for a new ad.
     */
    boolean shouldRefresh(long curExpireMillis, long prevXmitMillis);
}
