package com.google.ads.mediation;

/**
 * Stand-in for the legacy AdMob SDK's mediation request (targeting data). The app only passes it on.
 */
public class MediationAdRequest {
}
