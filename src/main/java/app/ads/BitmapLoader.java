/*
 * Loads a bitmap from a decoder and picks a sample size from the screen size, the requested size
 * and free memory. init stores the decoder and an optional buffer pool. It then runs a bounds-only
 * pass or, for direct decoders, a full decode. getBitmap, hasImage and isOpaque decode on demand
 * when no live bitmap is held. populate fills in dimensions, sample size, rotation and alpha
 * through BitmapLoaderListener. Each use of the pool returns the options' temp storage buffer to
 * the pool's single slot when that slot is empty.
 */
package app.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.IOException;

public final class BitmapLoader {
    /**
     * getBitmap reads it, and a recycled bitmap held here triggers a fresh decode.
     */
    public final ValueHolder<Bitmap> bitmapRef;
    private BitmapDecoder.Decoder decoder;
    private LoadOptions bufferPool;
    public BadgeFlags flags;
    /**
     * Above 10, BitmapLoaderListener passes it to the platform's setBitmapAlpha for each new
     * bitmap.
     */
    int priority;
    /**
     * Zero or less falls back to the screen width or height during init.
     */
    int requestedWidth;
    int requestedHeight;
    /**
     * decodeIfNeeded clamps it to at least 1.
     */
    public int sampleSize = 1;
    public boolean cancelled;
    public int width;
    public int height;
    public int rotation;
    public int unrotatedWidth;
    public int unrotatedHeight;
    /**
     * Null means unknown. False selects RGB_565 for later decodes and two bytes per pixel in
     * init's memory estimate.
     */
    Boolean hasAlpha;

    public BitmapLoader() {
        this.flags = new BadgeFlags();
        this.bitmapRef = new ValueHolder<>(false);
    }

    /**
     * A non-zero rotation forces a decode first; a width known from a bounds pass also counts as
     * an image.
     */
    public final boolean hasImage() {
        if (this.rotation != 0) this.decodeIfNeeded();

        return this.bitmapRef.value.get() != null || this.width > 0;
    }

    public final Bitmap getBitmap() {
        this.decodeIfNeeded();
        return this.bitmapRef.value.get();
    }

    /**
     * Skips the work when a live bitmap is held or no decoder is set; an IOException leaves the
     * holder as it was.
     */
    private void decodeIfNeeded() {
        Bitmap current;
        if ((current = this.bitmapRef.value.get()) != null && !current.isRecycled() || this.decoder == null)
            return;

        Bitmap.Config config = null;
        if (this.hasAlpha != null && !this.hasAlpha) {
            config = Bitmap.Config.RGB_565;
        }

        BitmapFactory.Options options;
        if (this.bufferPool == null) options = new BitmapFactory.Options();
        else options = this.bufferPool.newOptions();

        options.inSampleSize = Math.max(1, this.sampleSize);
        options.inPreferredConfig = config;

        try {
            this.bitmapRef.value.set(this.decoder.decode(options, this.bufferPool));
        } catch (IOException e) {
            return;
        } finally {
            if (this.bufferPool != null) {
                byte[] buffer = options.inTempStorage;
                options.inTempStorage = null;
                this.bufferPool.buffer.compareAndSet(null, buffer);
            }

        }

    }

    /**
     * Takes a ready bitmap (or only its size) as a decode result.
     */
    public final void populate(Bitmap bitmap, Boolean hasAlpha, int width, int height, int sampleSize, int rotation) {
        new BitmapLoaderListener(this).onDecoded(bitmap, hasAlpha, width, height, sampleSize, rotation);
    }

    /**
     * Being flagged clears the bit with value 2, and not being flagged sets it; other bits are
     * kept.
     */
    public final void setFlagged(boolean flagged) {
        if (!flagged) {
            this.flags.bits |= 2;
            return;
        }
        this.flags.bits &= ~2;
    }

    /**
     * Uses the known alpha when there is one; otherwise it decodes and checks again, and an alpha
     * that is still unknown counts as not opaque.
     */
    public final boolean isOpaque() {
        Boolean alpha;
        if ((alpha = this.hasAlpha) != null) return !alpha;
        else {
            this.decodeIfNeeded();
            return (alpha = this.hasAlpha) != null && !alpha;
        }
    }

    /**
     * Non-direct decoders are measured first and sampled down if needed. Direct decoders recycle
     * any held bitmap and decode in full at sample size 1. Any throwable in either path is
     * reported through the decoder's onFailure.
     */
    final synchronized void init(Context context, BitmapDecoder.Decoder decoder, LoadOptions pool) {
        this.decoder = decoder;
        this.bufferPool = pool;
        BitmapFactory.Options options;
        if (this.bufferPool == null) {
            options = new BitmapFactory.Options();
        } else {
            options = this.bufferPool.newOptions();
        }
        DisplayMetrics metrics;
        int maxDim;
        metrics = context.getResources().getDisplayMetrics();
        maxDim = Math.max(metrics.widthPixels, metrics.heightPixels);

        try {
            if (!this.decoder.isDirect()) {
                options.inJustDecodeBounds = true;
                options.inSampleSize = 1;
                this.decoder.decode(options, this.bufferPool);
                int imgHeight = options.outHeight;
                int imgWidth = options.outWidth;
                if (imgHeight > 0 && imgWidth > 0) {
                    int bytesPerPixel = this.hasAlpha == null || this.hasAlpha ? 4 : 2;
                    long freeMb = Runtime.getRuntime().freeMemory() >>> 20;
                    long maxMb = Runtime.getRuntime().maxMemory() >>> 20;
                    DisplayMetrics ms = context.getResources().getDisplayMetrics();
                    // The screen's ARGB size in 2 MB units: for 1080x1920, 8294400 >>> 21 = 3.
                    long availBytes = (ms.heightPixels * ms.widthPixels * 4) >>> 21;
                    long base = Math.max(maxMb > 20L ? 5 : 2, freeMb);
                    // The memory limit in MB is the largest of the floor (5, or 2 when the max
                    // heap is 20 MB or less), the free heap and the screen figure.
                    long memLimitMb = Math.max(base, availBytes);

                    // With 40 MB free and 4 bytes per pixel, 1048576 * 40 / 4 = 10485760 pixels
                    // are allowed.
                    int maxPixelsLimit = 1048576 * (int) memLimitMb / bytesPerPixel;

                    int reqWidth = this.requestedWidth <= 0 ? metrics.widthPixels : this.requestedWidth;
                    int reqHeight = this.requestedHeight <= 0 ? metrics.heightPixels : this.requestedHeight;

                    int maxDimImage = Math.max(imgWidth, imgHeight);
                    // Integer ratio of the image's longest side to the screen's: a 4000x3000 image
                    // with a 1920-pixel screen side gives 4000 / 1920 = 2.
                    int scaleBySizeLimit = maxDimImage > maxDim ? (int) ((float) maxDimImage / (float) maxDim) : 1;

                    int sampleSize;
                    try {
                        // Sample size is computed by a dynamically loaded helper
                        Object[] args = new Object[]{imgWidth, imgHeight, reqWidth, reqHeight, maxPixelsLimit};
                        // The helper gets the image size, the requested size and the pixel budget.
                        sampleSize = (Integer) ReflectiveDexLoader.loadClass("o.\u02a2")
                                .getMethod("\u02ca", int.class, int.class, int.class, int.class, int.class)
                                .invoke(null, args);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }

                    // The larger value wins, so the image is never sampled less than the screen
                    // ratio requires.
                    sampleSize = Math.max(scaleBySizeLimit, sampleSize);

                    options.inSampleSize = sampleSize;
                    // With sampling, a second bounds pass with fresh options reports the scaled
                    // size; the old options' buffer goes back to the pool before they are
                    // replaced.
                    if (sampleSize > 1) {
                        if (this.bufferPool != null) {
                            byte[] buffer = options.inTempStorage;
                            options.inTempStorage = null;
                            this.bufferPool.buffer.compareAndSet(null, buffer);
                        }

                        if (this.bufferPool == null) {
                            options = new BitmapFactory.Options();
                        } else {
                            options = this.bufferPool.newOptions();
                        }

                        options.inSampleSize = sampleSize;
                        options.inJustDecodeBounds = true;
                        this.decoder.decode(options, this.bufferPool);
                    } else if (sampleSize == 1 && reqWidth == imgWidth && reqHeight == imgHeight && this.bufferPool != null && this.bufferPool.mutable && !"image/jpeg".equalsIgnoreCase(options.outMimeType)) {
                        if (this.bufferPool != null) {
                            byte[] buffer = options.inTempStorage;
                            options.inTempStorage = null;
                            this.bufferPool.buffer.compareAndSet(null, buffer);
                        }

                        if (this.bufferPool == null) {
                            options = new BitmapFactory.Options();
                        } else {
                            options = this.bufferPool.newOptions();
                        }

                        options.inSampleSize = sampleSize;
                        options.inJustDecodeBounds = false;
                        this.decoder.decode(options, this.bufferPool);
                    }
                }
            } else {
                if (this.bufferPool == null) {
                    options = new BitmapFactory.Options();
                } else {
                    options = this.bufferPool.newOptions();
                }

                options.inSampleSize = 1;
                Bitmap previous;
                if ((previous = this.bitmapRef.value.getAndSet(null)) != null && !previous.isRecycled()) {
                    previous.recycle();
                }

                this.bitmapRef.value.set(this.decoder.decode(options, this.bufferPool));
            }
        } catch (Throwable throwable) {
            this.decoder.onFailure();
        } finally {
            // A buffer is kept only if the pool slot is empty; otherwise it is dropped.
            if (this.bufferPool != null) {
                byte[] buffer = options.inTempStorage;
                options.inTempStorage = null;
                this.bufferPool.buffer.compareAndSet(null, buffer);
            }

        }
    }
}
