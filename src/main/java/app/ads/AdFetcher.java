/*
 * Holds per-fetch state for one ad unit: the unit id and source given at construction, a session,
 * a timeout defaulting to 10000, and a set of fetch status values.
 */
package app.ads;

public final class AdFetcher {
    String adUnitId;
    RequestSession session;
    AdSession2 source;
    int timeoutMillis = 10000;
    final Timestamp retryPolicy = new Timestamp();

    public AdFetcher(AdSession2 source, String adUnitId) {
        this.source = source;
        this.adUnitId = adUnitId;
    }

    enum FetchStatus {
        NOT_SET,
        FETCH_CANCELLED,
        INVALID_SERVER_RESPONSE_BACKOFF,
        INVALID_SERVER_RESPONSE_NOBACKOFF,
        CLEAR_AD_TYPE,
        AD_WARMING_UP
    }
}
