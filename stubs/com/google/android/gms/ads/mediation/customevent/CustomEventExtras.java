package com.google.android.gms.ads.mediation.customevent;

import java.util.HashMap;

/** Stand-in for Google Mobile Ads' custom event extras: a bundle per custom event label. */
public final class CustomEventExtras {
    private final HashMap<String, Object> extras = new HashMap<String, Object>();

    public CustomEventExtras setExtra(String label, Object value) {
        extras.put(label, value);
        return this;
    }

    public Object getExtra(String label) {
        return extras.get(label);
    }
}
