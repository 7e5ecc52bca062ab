/*
 * Turns a file path, a Uri or a stream supplier into a BitmapLoader. Each public decode picks an
 * InputStreamSource and a rotation, and funnels into the private decode, which copies the target
 * size from LoadOptions and gives the loader a StreamSource. A StreamSource pass opens the stream,
 * decodes it, rotates, then scales down to the options, and reports the result with its sizes to
 * the loader's listener. On failure, either Decoder marks the loader through fail. BitmapSource is
 * the Decoder for package drawables, with no bounds pass.
 */
package app.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an image file, Uri, stream or package resource into a {@link BitmapLoader} sized by
 * {@link LoadOptions}. The loader measures the image first and reads the pixels on getBitmap().
 */
public final class BitmapDecoder {

    /**
     * One image source. decode reports each pass (bounds or pixels) to the loader's listener.
     */
    public interface Decoder {
        /**
         * The caller sets up options for the pass, and decode reports it to the listener. pool is
         * the LoadOptions the result is fitted to, and StreamSource accepts it as null.
         */
        Bitmap decode(BitmapFactory.Options options, LoadOptions pool) throws IOException;

        /** True when the source is decoded at once, without a bounds pass. */
        boolean isDirect();

        /**
         * Both Decoders here mark their listener's loader through fail.
         */
        void onFailure();
    }

    public interface Listener {
        /**
         * hasAlpha is null when unknown. The sizes are as BitmapFactory reported them, before
         * rotation and fitting, and rotation is in degrees. The resource path passes 0, 0, sample
         * size 1 and rotation 0.
         */
        void onDecoded(Bitmap bitmap, Boolean hasAlpha, int width, int height, int sampleSize, int rotation);
    }

    public interface InputStreamSource {
        /**
         * The suppliers used by the decode methods open a new stream on each call, so every pass
         * reads from the start. A null stream becomes FileNotFoundException in StreamSource.
         */
        InputStream openStream() throws IOException;
    }

    /**
     * The EXIF rotation is read once, here, from the file itself. Priority is 0.
     */
    public static BitmapLoader decode(Context context, final String path, LoadOptions options) {
        return decode(context, () -> new FileInputStream(path), readRotation(path), options, 0);
    }

    /**
     * Only file: Uris get an EXIF rotation, read from the Uri path. Other schemes decode
     * unrotated, with the stream reopened through the content resolver on each pass.
     */
    public static BitmapLoader decode(final Context context, final Uri uri, LoadOptions options, int priority) {
        int rotation = "file".equals(uri.getScheme()) ? readRotation(uri.getPath()) : 0;
        return decode(context, () -> context.getContentResolver().openInputStream(uri), rotation, options, priority);
    }

    /**
     * A bare stream supplier has no rotation and priority 0.
     */
    public static BitmapLoader decode(Context context, InputStreamSource source, LoadOptions options) {
        return decode(context, source, 0, options, 0);
    }

    private static BitmapLoader decode(Context context, InputStreamSource source, int rotation, LoadOptions options,
            int priority) {
        BitmapLoader loader = new BitmapLoader();
        loader.priority = priority;
        if (options != null) {
            // An exact size wins over the maximum. For example, width 0 with maxWidth 512 requests
            // 512. Without options, the requested sizes keep the loader's own values.
            loader.requestedWidth = options.width > 0 ? options.width : options.maxWidth;
            loader.requestedHeight = options.height > 0 ? options.height : options.maxHeight;
        }
        // The listener wraps this same loader, so each decode pass reports back into it.
        loader.init(context, new StreamSource(new BitmapLoaderListener(loader), source, rotation), options);
        return loader;
    }

    /**
     * A drawable resource of a package, decoded at once.
     */
    public static final class BitmapSource implements Decoder {
        private final Context context;
        private final BitmapLoaderListener listener;
        private final Content content;

        public BitmapSource(Context context, BitmapLoaderListener listener, Content content) {
            this.context = context;
            this.listener = listener;
            this.content = content;
        }

        @Override
        public final Bitmap decode(BitmapFactory.Options options, LoadOptions pool) throws IOException {
            Bitmap bitmap;
            // A package that cannot be found surfaces as FileNotFoundException carrying the
            // package name, the same as a missing file.
            try {
                bitmap = o.\u0930.\u02ca(context, pool, content.getPackage(), content.getResId());
            } catch (PackageManager.NameNotFoundException e) {
                throw new FileNotFoundException(content.getPackage());
            }
            listener.onDecoded(bitmap, null, 0, 0, 1, 0);
            return bitmap;
        }

        @Override
        public final boolean isDirect() {
            return true;
        }

        @Override
        public final void onFailure() {
            fail(listener.loader);
        }
    }

    private static final class StreamSource implements Decoder {
        private final BitmapLoaderListener listener;
        private final InputStreamSource source;
        private final int rotation;

        StreamSource(BitmapLoaderListener listener, InputStreamSource source, int rotation) {
            this.listener = listener;
            this.source = source;
            this.rotation = rotation;
        }

        @Override
        public final Bitmap decode(BitmapFactory.Options options, LoadOptions pool) throws IOException {
            // A mutable bitmap is requested only when the pool asks for one. A null pool means
            // immutable.
            options.inMutable = pool != null && pool.mutable;
            InputStream in = source.openStream();
            // openInputStream can return null, and that case is treated as a missing file.
            if (in == null) {
                throw new FileNotFoundException();
            }
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                // The stream is closed even when decoding throws.
                in.close();
            }
            // A null bitmap, from a bounds-only pass or unreadable data, is still reported with
            // the sizes found in options.
            if (bitmap != null) {
                bitmap = fit(rotate(bitmap, rotation), pool);
            }
            // JPEG has no alpha; for other formats it stays unknown until the pixels are read.
            Boolean hasAlpha = "image/jpeg".equalsIgnoreCase(options.outMimeType) ? Boolean.FALSE : null;
            // outWidth and outHeight describe the image before rotation. A 90-degree image is
            // therefore reported with its stored width, not its displayed width.
            listener.onDecoded(bitmap, hasAlpha, options.outWidth, options.outHeight, options.inSampleSize, rotation);
            return bitmap;
        }

        @Override
        public final boolean isDirect() {
            return false;
        }

        @Override
        public final void onFailure() {
            fail(listener.loader);
        }
    }

    // The same marks IconUtils.buildAdView leaves when no image could be had.
    static void fail(BitmapLoader loader) {
        // Both marks are set together, the same way IconUtils.buildAdView marks a loader with no
        // image.
        loader.setFlagged(false);
        loader.cancelled = true;
    }

    /**
     * Maps the EXIF orientation to clockwise degrees. Flipped orientations, a missing tag and any
     * read error all give 0.
     */
    private static int readRotation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Rotation 0 returns the same object. Otherwise the input is recycled when a new bitmap comes
     * back, so callers must use only the return value. For example, 90 degrees turns 400x300 into
     * 300x400.
     */
    private static Bitmap rotate(Bitmap bitmap, int rotation) {
        if (rotation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Scales down, keeping the aspect ratio, to fit width by height when fitToBounds or sizeSet
     * is on, and to fit maxWidth by maxHeight when they are set.
     */
    private static Bitmap fit(Bitmap bitmap, LoadOptions pool) {
        // The exact box applies only with fitToBounds or sizeSet. The max box replaces it when
        // there is no exact box or its area is smaller. Example: width 800 by 600 with max 400 by
        // 400 gives 160000 < 480000, so the box is 400x400. A 1000x500 bitmap then scales by
        // min(0.4, 0.8) = 0.4 to 400x200.
        if (pool == null) {
            return bitmap;
        }
        int w = pool.fitToBounds || pool.sizeSet ? pool.width : 0;
        int h = pool.fitToBounds || pool.sizeSet ? pool.height : 0;
        if (pool.maxWidth > 0 && pool.maxHeight > 0 && (w <= 0 || h <= 0 || pool.maxWidth * pool.maxHeight < w * h)) {
            w = pool.maxWidth;
            h = pool.maxHeight;
        }
        // Never scales up. An image already within both bounds is returned unchanged.
        if (w <= 0 || h <= 0 || (bitmap.getWidth() <= w && bitmap.getHeight() <= h)) {
            return bitmap;
        }
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        // Math.max keeps a very thin image at least one pixel wide and high.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        // Recycles the unscaled input, the same way rotate does.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
