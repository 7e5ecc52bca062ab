package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

/** Stand-in for AdBuddiz's controller: the activity, whether it is set up, and the app's delegate. */
public final class AdController {

    /** What the SDK reports to the app about showing an ad. */
    public interface Delegate {
        void onFailToShowAd(String placement, AdError.Code code);
    }

    private static final AdController INSTANCE = new AdController();

    public Activity activity;
    public boolean initialized;
    public Delegate delegate;

    public static AdController getInstance() {
        return INSTANCE;
    }
}
