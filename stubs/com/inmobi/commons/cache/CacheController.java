package com.inmobi.commons.cache;

import android.content.Context;

import com.inmobi.commons.internal.CommonsException;

import java.util.Map;

/**
 * Stand-in for InMobi's config cache. Nothing is cached or fetched: every product's config is
 * empty.
 */
public final class CacheController {

    /** Checks and applies a fetched config. */
    public abstract static class Validator {
        public abstract boolean validate(Map<String, Object> data);
    }

    public static ProductConfig getConfig(String product, Context context, Map<String, String> params,
            Validator validator) throws CommonsException {
        return new ProductConfig(null, null);
    }
}
