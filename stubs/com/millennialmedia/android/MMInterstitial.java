package com.millennialmedia.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Millennial Media's interstitial. It loads no ad: fetch is answered on the main
 * thread with requestFailed(this, NO_FILL), and no ad is ever available.
 */
public class MMInterstitial implements MMAd {
    private String apid;
    private MMRequest request;
    private RequestListener listener;

    public MMInterstitial(Activity activity) {
    }

    public void setApid(String apid) {
        this.apid = apid;
    }

    public void setMMRequest(MMRequest request) {
        this.request = request;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public boolean isAdAvailable() {
        return false;
    }

    public void fetch() {
        final RequestListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.requestFailed(MMInterstitial.this, new MMException(MMException.NO_FILL));
            }
        });
    }

    public boolean display() {
        return false;
    }
}
