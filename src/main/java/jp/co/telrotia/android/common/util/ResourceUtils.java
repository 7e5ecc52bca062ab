/*
 * Static helpers for memory pressure around drawables and bitmaps: loading a drawable with one
 * retry after forcing collection, requesting collection on its own, and recycling a bitmap at most
 * once.
 */
package jp.co.telrotia.android.common.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class ResourceUtils {

    private ResourceUtils() {}

    public static Drawable getDrawable(Resources res, int id) {
        Drawable d = null;
        try {
            d = res.getDrawable(id);
        } catch (OutOfMemoryError e) {
            // GCを行う。
            System.gc();
            // Only one retry is made; a second OutOfMemoryError from the retried getDrawable
            // propagates to the caller.
            System.runFinalization();
            // そしてもう一度取得
            d = res.getDrawable(id);
        }

        return d;
    }

    /**
     * OutOfMemoryErrorを抑制するためGCを発生させます。
     */
    public static void invokeGC() {
        // Any Throwable from collection or finalization is caught, so this call never throws.
        try {
            System.gc();
            System.runFinalization();
        } catch (Throwable t) {
            // do nothing
        }
    }

    /**
     * Bitmapを開放します。null及びisRecycledをチェックし、Bitmapを開放します<br>
     * @param bmp Bitmap
     */
    public static void recycle(final Bitmap bmp) {
        if (bmp == null) {
            return;
        }
        if (!bmp.isRecycled()) {
            bmp.recycle();
        }
    }

}
