package com.inmobi.commons.internal;

/** Stand-in for InMobi's activity recognition; it starts nothing. */
public final class ActivityRecognitionManager {
    /** Starts recognition (the SDK's obfuscated method name, as the app calls it). */
    public static void \u02ca() {
    }
}
