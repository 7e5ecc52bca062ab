package com.millennialmedia.android;

/** Stand-in for Millennial Media's ad (a banner view or an interstitial). */
public interface MMAd {
}
