package jp.co.telrotia.android.common.util.compat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Version-dependent display-density and bitmap-drawable operations, with one implementation per
 * platform level.
 */
public interface Compat {
    boolean isLowDensity(Context context);
    Drawable makeBitmapDrawable(Context context, Bitmap bmp);
}
