/*
 * Loads an ad product configuration, either through CacheController under the key "ltvp" or from a
 * JSON object given to load, and parses its "common" section into a new AdConfig. The static
 * fields appContext, cacheParams and config are shared by every method here. Both paths end in
 * parseConfig: the cache path reaches it through the validator or directly, and load reaches it
 * after toMap. parseConfig swaps in the new config only when every read succeeds, then passes its
 * network settings to ThinICE.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import com.inmobi.commons.InMobi;
import com.inmobi.commons.cache.CacheController;
import com.inmobi.commons.cache.ProductConfig;
import com.inmobi.commons.internal.CommonsException;
import com.inmobi.commons.internal.InternalSDKUtil;
import com.inmobi.commons.internal.ThinICE;
import com.inmobi.commons.uid.UIDUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class ConfigLoader {
    /**
     * Set once, on the first loadConfig call that finds an SDK context; while it is null,
     * loadConfig runs its one-time initial fetch.
     */
    private static Context appContext = null;
    /**
     * Built by UIDUtil.getMap from the application context and config.uid, and rebuilt on every
     * loadConfig that passes its first check.
     */
    private static Map<String,String> cacheParams = new HashMap<String, String>();
    private static AdConfig config = new AdConfig();
    /**
     * CacheController receives this validator and hands it config data; the answer is true only
     * when parseConfig has installed that data as the current config.
     */
    private static CacheController.Validator validator = new CacheController.Validator(){
        
        @Override
        public final boolean validate(final Map<String, Object> data) {
            return parseConfig(data);
        }
    };

    /**
     * Does not load anything; before any successful parse it returns the default AdConfig.
     */
    public static AdConfig getConfig() {
        return config;
    }

    /**
     * Does nothing unless the SDK context and InMobi.ˊ are both non-null. The first such call
     * stores the application context, fetches "ltvp" and parses any raw data at once; every such
     * call then rebuilds cacheParams and requests the config again.
     */
    public static AdConfig loadConfig() {
        if (InternalSDKUtil.getContext() != null && InMobi.ˊ != null) {
            Context ctx = InternalSDKUtil.getContext();
            if (ctx != null && ConfigLoader.appContext == null) {
                if (ConfigLoader.appContext == null) {
                    ConfigLoader.appContext = ctx.getApplicationContext();
                    ConfigLoader.cacheParams = UIDUtil.getMap(ConfigLoader.appContext,ConfigLoader.config.uid);
                    try {
                        ProductConfig pc =
                                CacheController.getConfig("ltvp", ctx, ConfigLoader.cacheParams, validator);

                        // Only cached data that has a raw form is parsed here.
                        if (pc.getRawData() != null) {
                            parseConfig(pc.getData());
                        }

                    } catch (CommonsException e) {
                        e.getCode();
                    } catch (Exception e) {
                        //no op
                    }
                }
            } else if (ConfigLoader.appContext == null && ctx == null) {
                ConfigLoader.appContext.getApplicationContext();
            }
            // Rebuilt here so that a uid changed by an earlier parse goes into the request.
            ConfigLoader.cacheParams = UIDUtil.getMap(ConfigLoader.appContext,ConfigLoader.config.uid);
            try {
                CacheController.getConfig("ltvp", ctx, ConfigLoader.cacheParams, validator);
            } catch (Exception e) {
                //no op
            }
        }
        return config;
    }

    /**
     * Applies a config given as JSON (a custom event's server parameter), in the form parseConfig
     * reads. Returns false when it does not parse.
     */
    public static boolean load(Activity activity, JSONObject params) {
        // A context is set only when none exists yet, so an existing SDK context is kept.
        if (activity != null && InternalSDKUtil.getContext() == null) {
            InternalSDKUtil.setContext(activity.getApplicationContext());
        }
        // toMap gives the JSON the same nested-map shape that parseConfig reads from the cache.
        return parseConfig(toMap(params));
    }

    /**
     * Recurses so that nested JSONObjects become nested maps, which parseConfig needs for its
     * casts; other values are copied as they are. For example {"common":{"tic":{"e":true}}}
     * becomes a map holding a "common" map, which holds a "tic" map with e→true.
     */
    private static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (Iterator<String> keys = json.keys(); keys.hasNext();) {
            String key = keys.next();
            Object value = json.opt(key);
            map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : value);
        }
        return map;
    }

    // Reads the "common" section of the product config and installs it as the current config
    private static boolean parseConfig(Map<String, Object> data) {
        // Reading into a fresh object means a failure partway through leaves the previous config
        // in place.
        AdConfig cf = new AdConfig();
        try {
            Map<String, Object> common =
                    (Map<String, Object>) data
                            .get("common");


            cf.maxEntries =
                    InternalSDKUtil.getIntFromMap(common, "elim", 1, Integer.MAX_VALUE);
            cf.timeoutMillis =
                    InternalSDKUtil.getIntFromMap(common, "mdb", 1, Integer.MAX_VALUE);
            cf.batchSize =
                    InternalSDKUtil.getIntFromMap(common, "mkey", 1, Integer.MAX_VALUE);
            cf.pageSize =
                    InternalSDKUtil.getIntFromMap(common, "mval", 1, Integer.MAX_VALUE);
            cf.retryCount =
                    InternalSDKUtil.getIntFromMap(common, "pint", 1, Integer.MAX_VALUE);
            cf.queueLimit =
                    InternalSDKUtil.getIntFromMap(common, "plim", 1, Integer.MAX_VALUE);
            // The only value here whose lower bound allows negative numbers.
            cf.lastId =
                    InternalSDKUtil.getLongFromMap(common, "ltvid", Long.MIN_VALUE, Long.MAX_VALUE);
            cf.maxRetries =
                    InternalSDKUtil.getIntFromMap(common, "mec", 1, Integer.MAX_VALUE);
            cf.threadCount =
                    InternalSDKUtil.getIntFromMap(common, "mr", 0, Integer.MAX_VALUE);
            cf.bufferSize =
                    InternalSDKUtil.getIntFromMap(common, "aidl", 1, Integer.MAX_VALUE);

            // This uid is later used by loadConfig to build cacheParams.
            Map<String, Object> ids = (Map<String, Object>) common.get("ids");
            cf.uid.setFromMap(ids);

            Map<String, Object> endpoints = (Map<String, Object>) common.get("endpoints");
            // cs, ns and ac are sub-objects of cf, so writing to them fills the new config.
            CacheSettings cs = cf.cacheSettings;
            cs.houseEndpoint = InternalSDKUtil.getStringFromMap(endpoints, "house");
            cs.rulesEndpoint = InternalSDKUtil.getStringFromMap(endpoints, "rules");
            cs.eventsEndpoint = InternalSDKUtil.getStringFromMap(endpoints, "events");


            Map<String, Object> tic =
                    (Map<String, Object>) common.get("tic");
            NetworkSettings ns =
                    cf.networkSettings;

            ns.sessionInterval = InternalSDKUtil.getLongFromMap(tic, "si", 1, Long.MAX_VALUE);
            ns.sessionRetryTime = InternalSDKUtil.getLongFromMap(tic, "srt", 1, Long.MAX_VALUE);
            ns.sessionHistorySize = InternalSDKUtil.getIntFromMap(tic, "shs", 1, Integer.MAX_VALUE);
            // wfd and cof are the only values read with an upper bound, 0 to 15.
            ns.wifiFetchDelay = InternalSDKUtil.getIntFromMap(tic, "wfd", 0, 15);
            ns.cacheOpenFetchDelay = InternalSDKUtil.getIntFromMap(tic, "cof", 0, 15);

            ns.eventsEnabled = InternalSDKUtil.getBooleanFromMap(tic, "e");
            ns.storeCacheWhenConnected = InternalSDKUtil.getBooleanFromMap(tic, "sccw");
            ns.storeCacheWhenEnded = InternalSDKUtil.getBooleanFromMap(tic, "sced");
            ns.storeCacheWhenOnEvent = InternalSDKUtil.getBooleanFromMap(tic, "scoe");
            ns.storeCacheWhenVisible = InternalSDKUtil.getBooleanFromMap(tic, "scvw");
            ns.endpoint = InternalSDKUtil.getStringFromMap(tic, "ep");
            // This "mr" comes from the tic section and is a long; the "mr" read into threadCount
            // comes from common.
            ns.maxRecords = InternalSDKUtil.getLongFromMap(tic, "mr", 0, Long.MAX_VALUE);
            ns.reportInterval = InternalSDKUtil.getLongFromMap(tic, "ri", 1, Long.MAX_VALUE);
            ns.appOpenEnabled = InternalSDKUtil.getBooleanFromMap(tic, "ao");
            ns.appOpenInterval = InternalSDKUtil.getLongFromMap(tic, "aoi", 1, Long.MAX_VALUE);

            ns.appSessionEnabled =
                    InternalSDKUtil.getBooleanFromMap(tic, "as");
            ns.appSessionInterval =
                    InternalSDKUtil.getLongFromMap(tic, "assi", 1, Long.MAX_VALUE);
            ns.appSessionMax =
                    InternalSDKUtil.getLongFromMap(tic, "asm", 1, Long.MAX_VALUE);

            Map<String, Object> cacheTypes =
                    (Map<String, Object>) common.get("at");
            AdCache ac = cf.adCache;
            ac.sessionEnabled =
                    InternalSDKUtil.getBooleanFromMap(cacheTypes,
                            "session");
            ac.purchaseEnabled =
                    InternalSDKUtil.getBooleanFromMap(cacheTypes,
                            "purchase");

            // Reached only after every read above has completed, so a half-read config is never
            // installed.
            config = cf;
            ThinICE.setConfig(config.networkSettings);
            return true;
        } catch (Exception e) {
            // Any exception raised while reading ends here, including a ClassCastException from a
            // section of the wrong type. The old config stays in place, and both the validator and
            // load report false.
            return false;
        }
    }
}
