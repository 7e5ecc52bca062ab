/*
 * Loads one queued image request into a bitmap and hands the result to the listener. pendingLoad
 * parks a request in an atomic slot, replacing any earlier one not yet loaded, and load takes and
 * clears that slot, then dispatches on the request object's type: file path, icon-pack resource or
 * content Uri. File and Uri decoding read the image bounds first, then decode again with a sample
 * size taken from the height. Path and icon-pack results are fitted to a 72dp square. Exceptions
 * that escape a loader go to listener.onError, while failures caught inside a loader pass a null
 * bitmap to onLoad.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicReference;

import app.ads.IconUtils;
import jp.co.telrotia.android.common.util.Logger;
import jp.co.telrotia.android.common.util.ResourceUtils;
import jp.co.telrotia.biicommon.util.StringUtils;

class ImageLoader {
    /**
     * Target height in pixels for downsampling. The sample size is height / 330, truncated, so a
     * 1000px-tall image gives 3 and decodes to about 333px, while images 330px or shorter decode
     * at full size.
     */
    private static final int SAMPLE_SIZE = 330;

    /**
     * Holds at most one waiting request, and a newer pendingLoad overwrites an older one.
     */
    final AtomicReference<ImageLoaderPending> ref
            = new AtomicReference<ImageLoaderPending>();
    final ImageLoaderListener listener;
    /**
     * Converts 72dp to pixels for square fitting, so density 2.0 gives a 144px square.
     */
    final float density;

    ImageLoader(Context context, ImageLoaderListener listener) {
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        this.density = dm.density;
        this.listener = listener;
    }

    /**
     * A null request is ignored, so it cannot clear a request that is already queued.
     */
    void pendingLoad(ImageLoaderPending pending) {
        if (pending != null) {
            ref.set(pending);
        }
    }

    void load(Context context) {
        // getAndSet(null) takes and clears the slot in one atomic step, so two concurrent load
        // calls cannot both process the same request.
        final ImageLoaderPending pending = ref.getAndSet(null);
        if (pending == null) {
            return;
        }
        final Object obj = pending.getPendingObject();
        // An object of any other type is dropped without a callback.
        try {
            if (obj instanceof String) {
                load(pending, (String) obj);
            } else if (obj instanceof IconpackResource) {
                load(context, pending, (IconpackResource) obj);
            } else if (obj instanceof Uri) {
                load(context, pending, (Uri) obj);
            }
        } catch (Throwable t) {
            listener.onError(t);
        }
    }

    /**
     * A file path is decoded downsampled, then fitted to a square of 72dp in pixels.
     */
    private void load(ImageLoaderPending pending, String path) throws Exception {
        final Bitmap bm = loadImage(path, null);
        final Bitmap targetBm = IconUtils.fitToSquare(bm, (int) (72 * density));
        listener.onLoad(targetBm, pending);
    }

    /**
     * Uri images are not fitted to a square, and the bitmap is null when loading failed.
     */
    private void load(Context context, ImageLoaderPending pending, Uri uri) throws Exception {
        final Bitmap bm = loadImage(context, uri, null);
        listener.onLoad(bm, pending);
    }

    /**
     * Closes the stream on every exit. With inJustDecodeBounds set, this only fills the option's
     * out fields.
     */
    private static Bitmap loadImage(InputStream is, BitmapFactory.Options options) {
        if (is == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(is, null, options);
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                /* ignore */
            }
        }
    }

    /**
     * Returns null for an empty path and for a path that is missing, unreadable or not a regular
     * file.
     */
    private static File getFile(String path) {
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        final File file = new File(path);
        if (!file.exists() || !file.canRead() || !file.isFile()) {
            return null;
        }
        return file;
    }

    /**
     * Returns null for an unusable path or an IOException, and any other exception propagates to
     * the caller.
     */
    static Bitmap loadImage(String path, BFOptionsFactory bfOptionsFactory) {
        final File file = getFile(path);
        if (file == null) {
            return null;
        }
        Bitmap bitmap;

        BitmapFactory.Options options = BFOptionsFactory.newOptions(bfOptionsFactory);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            options.inJustDecodeBounds = true;
            Bitmap bm = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
            final int height = options.outHeight;
            // BitmapFactory leaves outHeight at -1 when it cannot read the header, so a negative
            // height means the data is not a decodable image.
            if (height < 0) {
                return null;
            }
            ResourceUtils.recycle(bm);

            ResourceUtils.invokeGC();

            // The bounds-only options are returned to the factory, and a fresh set is taken so
            // inJustDecodeBounds does not carry over into the real decode.
            BFOptionsFactory.recycle(bfOptionsFactory, options);

            options = BFOptionsFactory.newOptions(bfOptionsFactory);
            int sampleSize = 1;
            if (height > SAMPLE_SIZE) {
                sampleSize = (int) (height / (float) SAMPLE_SIZE);
            }
            options.inSampleSize = sampleSize;

            bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
        } catch (IOException e) {
            return null;
        } finally {
            BFOptionsFactory.recycle(bfOptionsFactory, options);
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }

        return bitmap;
    }

    /**
     * Opens a descriptor for a two-pass decode. When opening throws FileNotFoundException, it
     * falls back to the stream loader. Any other failure is logged and yields null.
     */
    static Bitmap loadImage(Context context, Uri uri, BFOptionsFactory bfOptionsFactory) {
        ContentResolver cr = context.getContentResolver();
        AssetFileDescriptor afd = null;
        BitmapFactory.Options options = null;
        Bitmap bitmap = null;
        try {
            try {
                afd = cr.openAssetFileDescriptor(uri, "r");
            } catch (FileNotFoundException e) {
                // ディスクリプタが開けないときはストリームで読み込む
                return loadImageByStream(context, uri, bfOptionsFactory);
            }
            ResourceUtils.invokeGC();
            options = BFOptionsFactory.newOptions(bfOptionsFactory);
            options.inJustDecodeBounds = true;
            Bitmap bm = BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null, options);
            final int height = options.outHeight;
            if (height < 0) {
                return null;
            }
            // The descriptor is closed and reopened before the second pass, so the real decode
            // reads from a newly opened descriptor.
            afd.close();
            afd = null;

            ResourceUtils.recycle(bm);

            BFOptionsFactory.recycle(bfOptionsFactory, options);

            ResourceUtils.invokeGC();

            afd = cr.openAssetFileDescriptor(uri, "r");
            options = BFOptionsFactory.newOptions(bfOptionsFactory);
            int sampleSize = 1;
            if (height > SAMPLE_SIZE) {
                sampleSize = (int) (height / (float) SAMPLE_SIZE);
            }
            options.inSampleSize = sampleSize;

            bitmap = BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null, options);
        } catch (Throwable t) {
            Logger.e("DesktopVisualizer", "Could not load uri: " + uri.getPath());
            return null;
        } finally {
            if (afd != null) {
                try {
                    afd.close();
                } catch (Exception e) {
                }
            }
            BFOptionsFactory.recycle(bfOptionsFactory, options);
        }

        return bitmap;
    }

    /**
     * Does the same two-pass decode over input streams, opening the Uri once for the bounds and
     * once for the pixels. Any failure is logged and yields null.
     */
    static Bitmap loadImageByStream(Context context, Uri uri, BFOptionsFactory bfOptionsFactory) {
        ContentResolver cr = context.getContentResolver();
        BitmapFactory.Options options = BFOptionsFactory.newOptions(bfOptionsFactory);
        InputStream is = null;
        try {
            options.inJustDecodeBounds = true;
            ResourceUtils.invokeGC();
            is = cr.openInputStream(uri);
            Bitmap bm = loadImage(is, options);
            final int height = options.outHeight;
            if (height < 0) {
                return null;
            }
            is.close();
            is = null;

            ResourceUtils.recycle(bm);

            BFOptionsFactory.recycle(bfOptionsFactory, options);

            ResourceUtils.invokeGC();

            options = BFOptionsFactory.newOptions(bfOptionsFactory);
            int sampleSize = 1;
            if (height > SAMPLE_SIZE) {
                sampleSize = (int) (height / (float) SAMPLE_SIZE);
            }
            options.inSampleSize = sampleSize;
            is = cr.openInputStream(uri);

            return loadImage(is, options);
        } catch (Throwable t) {
            Logger.e("DesktopVisualizer", "Could not load uri: " + uri.getPath());
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
            BFOptionsFactory.recycle(bfOptionsFactory, options);
        }
    }

    /**
     * Builds the icon only when assetPath is set, from the package name and resource id. A failure
     * is logged and leaves the bitmap null, and onLoad is called in every case, with null when
     * nothing was built.
     */
    private void load(Context context, ImageLoaderPending pending, IconpackResource iconpackResource) throws Exception {
        Bitmap bm = null;
        if (iconpackResource.assetPath != null) {
            ResourceUtils.invokeGC();
            try {
                bm = IconUtils.buildAdView(context, null, iconpackResource.packageName, iconpackResource.resourceId).getBitmap();
                bm = IconUtils.fitToSquare(bm, (int) (72 * density));
            } catch (Throwable t) {
                Logger.e("DesktopVisualizer", "Could not load assert: " + iconpackResource.assetPath);
            }
        }
        listener.onLoad(bm, pending);
    }

}
