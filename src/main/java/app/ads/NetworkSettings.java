/*
 * Mutable holder of network, cache, retry and logging settings with built-in defaults. The session
 * fields have no initializer and stay 0, false or null until assigned.
 */
package app.ads;

public final class NetworkSettings {
    public long cacheLifetimeSeconds = 86400; // 24h
    public long sampleRate = 50;
    public int batchSize = 50;
    public long maxRetries = 3;
    public long minRetries = 3;
    public long backoffSeconds = 3;
    public long timeoutSeconds = 60;
    public long reportIntervalSeconds = 180;

    public int priority = 0;
    public int version = 0;

    /**
     * tag starts empty, not null, unlike endpoint.
     */
    public String tag = "";

    /**
     * Feature switches default to on, while debugMode and verbose default to off.
     */
    public boolean enableLogging = true;
    public boolean enableCache = true;
    public boolean enableNetwork = true;
    public boolean enableAnalytics = true;
    public boolean enableReporting = true;
    public boolean debugMode = false;
    public boolean verbose = false;

    /** The session settings of the ad config ("tic" section), set by ConfigLoader. */
    public long sessionInterval;
    public long sessionRetryTime;
    public int sessionHistorySize;
    public int wifiFetchDelay;
    public int cacheOpenFetchDelay;
    public boolean eventsEnabled;
    public boolean storeCacheWhenConnected;
    public boolean storeCacheWhenEnded;
    public boolean storeCacheWhenOnEvent;
    public boolean storeCacheWhenVisible;
    /**
     * endpoint has no default and is null until assigned, so check it before use.
     */
    public String endpoint;
    public long maxRecords;
    public long reportInterval;
    public boolean appOpenEnabled;
    public long appOpenInterval;
    public boolean appSessionEnabled;
    public long appSessionInterval;
    public long appSessionMax;
}
