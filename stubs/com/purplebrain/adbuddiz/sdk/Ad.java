package com.purplebrain.adbuddiz.sdk;

import java.io.Serializable;

/** Stand-in for an AdBuddiz ad: its content, passed to the ad screen. */
public final class Ad {
    public Serializable content;
}
