package jp.co.telrotia.android.common.util.compat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/**
 * Compat for later levels, reading the context's Resources and display metrics.
 */
public class DonutCompatImpl implements Compat {

    @Override
    public boolean isLowDensity(Context context) {
        // Each step tolerates null: a null context, Resources or metrics yields false instead of
        // an exception.
        final Resources res = (context == null ? null : context.getResources());
        final DisplayMetrics metrics = (res == null ? null : res.getDisplayMetrics());
        return (metrics == null ? false : DisplayMetrics.DENSITY_LOW == metrics.densityDpi);
    }

    @Override
    @SuppressWarnings("deprecation")
    public Drawable makeBitmapDrawable(Context context, Bitmap bmp) {
        // With a context the drawable gets its Resources, so it can match the display density; a
        // null context falls back to the bitmap-only constructor.
        return (context == null ? new BitmapDrawable(bmp) : new BitmapDrawable(context
                .getResources(), bmp));
    }

}
