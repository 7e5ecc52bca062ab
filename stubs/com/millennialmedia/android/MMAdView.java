package com.millennialmedia.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for Millennial Media's banner view. It loads no ad: getAd is answered on the main
 * thread with requestFailed(this, NO_FILL).
 */
public class MMAdView extends FrameLayout implements MMAd {
    private String apid;
    private int adWidth;
    private int adHeight;
    private MMRequest request;
    private RequestListener listener;

    public MMAdView(Activity activity) {
        super(activity);
    }

    public void setApid(String apid) {
        this.apid = apid;
    }

    public void setWidth(int width) {
        this.adWidth = width;
    }

    public void setHeight(int height) {
        this.adHeight = height;
    }

    public void setMMRequest(MMRequest request) {
        this.request = request;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public void getAd() {
        final RequestListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.requestFailed(MMAdView.this, new MMException(MMException.NO_FILL));
            }
        });
    }
}
