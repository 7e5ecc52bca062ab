/*
 * Receives either the decoded bitmap or the error for one request.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.graphics.Bitmap;

interface ImageLoaderListener {

    void onLoad(Bitmap bm, ImageLoaderPending pending);

    void onError(Throwable t);

}
