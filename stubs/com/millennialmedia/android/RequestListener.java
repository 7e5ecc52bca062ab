package com.millennialmedia.android;

/** Stand-in for Millennial Media's request listener. */
public interface RequestListener {
    void requestCompleted(MMAd ad);

    void requestFailed(MMAd ad, MMException error);

    void onSingleTap(MMAd ad);

    void MMAdOverlayLaunched(MMAd ad);

    void MMAdOverlayClosed(MMAd ad);
}
