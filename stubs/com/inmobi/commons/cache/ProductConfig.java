package com.inmobi.commons.cache;

import java.util.Map;

/** Stand-in for InMobi's cached product config: the parsed data and the raw payload. */
public final class ProductConfig {
    private final Map<String, Object> data;
    private final String rawData;

    public ProductConfig(Map<String, Object> data, String rawData) {
        this.data = data;
        this.rawData = rawData;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public String getRawData() {
        return rawData;
    }
}
