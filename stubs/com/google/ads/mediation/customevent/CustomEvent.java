package com.google.ads.mediation.customevent;

/** Stand-in for the legacy AdMob SDK's custom event base. */
public interface CustomEvent {
    void destroy();
}
