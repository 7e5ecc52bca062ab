package jp.co.telrotia.android.common.util.compat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Compat for the oldest level: density is never reported as low, and drawables are built from the
 * bitmap alone, without Resources.
 */
public class CupcakeCompatImpl implements Compat {

    @Override
    public boolean isLowDensity(Context context) {
        // Android cupcakeには低解像度の概念はない。
        return false;
    }

    @Override
    @SuppressWarnings("deprecation")
    public Drawable makeBitmapDrawable(Context context, Bitmap bmp) {
        return new BitmapDrawable(bmp);
    }

}
