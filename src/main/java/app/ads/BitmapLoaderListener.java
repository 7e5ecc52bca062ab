/*
 * Copies a decode result into a BitmapLoader; when a real bitmap is given, its own width, height
 * and alpha replace the values passed in.
 */
package app.ads;

import android.graphics.Bitmap;

public final class BitmapLoaderListener implements BitmapDecoder.Listener {
    final BitmapLoader loader;

    public BitmapLoaderListener(BitmapLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onDecoded(Bitmap bitmap, Boolean hasAlpha, int width, int height, int sampleSize, int rotation) {
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            hasAlpha = bitmap.hasAlpha();
            this.loader.bitmapRef.value.set(bitmap);
            Bitmap current = this.loader.bitmapRef.value.get();
            int priority = this.loader.priority;
            // A priority above 10 is handed to the platform to set the bitmap's alpha.
            if (current != null && priority > 10) {
                PlatformFactory.getPlatform().setBitmapAlpha(current, priority);
            }
        }

        this.loader.width = width;
        this.loader.height = height;
        this.loader.sampleSize = sampleSize;
        this.loader.rotation = rotation;
        this.loader.hasAlpha = hasAlpha;
        // Unrotated dimensions are recorded only for unsampled results (sample size 0 or 1), so
        // they keep the full-resolution size.
        if (sampleSize == 1 || sampleSize == 0) {
            this.loader.unrotatedWidth = width;
            this.loader.unrotatedHeight = height;
        }

    }
}
