package com.amoad.amoadsdk;

import android.app.Activity;

/** Stand-in for AMoAd's app wall screen. It shows nothing. */
public class AMoAdSdkWallActivity extends Activity {
}
