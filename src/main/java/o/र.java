package o;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.ads.LoadOptions;

/**
 * Draws a drawable resource of an installed package (an app icon, an icon-pack icon) into a bitmap.
 */
public final class \u0930 {
    private \u0930() {
    }

    /**
     * Returns the drawable at its own size, scaled down to fit the options' width and height when
     * they are set; a missing package throws NameNotFoundException, a missing resource
     * Resources.NotFoundException.
     */
    public static Bitmap \u02ca(Context context, LoadOptions options, String packageName, int resId)
            throws PackageManager.NameNotFoundException {
        Resources res = context.getPackageManager().getResourcesForApplication(packageName);
        // A null theme means the drawable is drawn without a theme.
        Drawable drawable = res.getDrawable(resId, null);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            // Colours and shapes have no size of their own: they take the icon size.
            width = height = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        }
        // Only shrinks, and only when both option sides are positive; smaller drawables keep their
        // own size.
        if (options != null && options.width > 0 && options.height > 0
                && (width > options.width || height > options.height)) {
            // E.g. 192 by 192 into 96 by 48: the scale is min(0.5, 0.25), giving 48 by 48.
            float scale = Math.min((float) options.width / width, (float) options.height / height);
            width = Math.max(1, Math.round(width * scale));
            height = Math.max(1, Math.round(height * scale));
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Without bounds a drawable draws into an empty rectangle and the bitmap stays blank.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
