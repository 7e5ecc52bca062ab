package com.inmobi.commons.uid;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for InMobi's device id settings: which ids the config allows. */
public final class UID {
    final Map<String, Object> ids = new HashMap<String, Object>();

    public void setFromMap(Map<String, Object> map) {
        ids.clear();
        if (map != null) {
            ids.putAll(map);
        }
    }
}
