package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

/** Stand-in for AdBuddiz's full-screen ad screen. It shows nothing. */
public class AdBuddizActivity extends Activity {
}
