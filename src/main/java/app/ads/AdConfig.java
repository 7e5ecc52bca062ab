/*
 * Plain holder of ad settings whose public fields start at fixed defaults. lastId starts as null
 * because DEFAULT_ID is null.
 */
package app.ads;

import com.inmobi.commons.uid.UID;

public final class AdConfig {

    public UID uid = new UID();
    public CacheSettings cacheSettings = new CacheSettings();
    public NetworkSettings networkSettings = new NetworkSettings();
    public Long lastId = DEFAULT_ID;
    public int maxRetries = 5;
    public int timeoutMillis = 1000;
    public int maxEntries = 100;
    public int retryCount = 3;
    public int batchSize = 20;
    public int pageSize = 50;
    public int queueLimit = 100;
    public int threadCount = 5;
    public AdCache adCache = new AdCache();
    public int bufferSize = 100;

    private static final Long DEFAULT_ID = null;
}
