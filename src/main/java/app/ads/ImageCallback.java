/*
 * Receives a decoded bitmap with its source request, or an error.
 */
package app.ads;

import android.graphics.Bitmap;

public interface ImageCallback {
	public void onSuccess(Bitmap bitmap, ImageRequest request);
	public void onError(Throwable error);
}
