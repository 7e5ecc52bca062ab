/*
 * Callback target for ad providers: records a shown ad and derives a backoff from a retry delay in
 * milliseconds.
 */
package app.ads;

public interface AdSession {

    void markShown();

    long computeBackoff(long retryMs);
}
