package o;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import app.ads.ShareData;
import jp.co.telrotia.android.app.dskvzr.R;

/**
 * How a widget image is sized: the target size in pixels, the limits it is held to, and the
 * sample size and grid sizes that decoding and scaling use. Sizes go width first.
 */
public final class \u02a2 implements ShareData.Callback {
    private int width;
    private int height;
    /**
     * Source size stays 0 until read, and only positive values limit the target.
     */
    private int sourceWidth;
    private int sourceHeight;
    /**
     * 0 or less means no long-side limit.
     */
    private int maxSize;
    /**
     * Stays 0 until the widget is set; until then no bitmap with pixels passes the fit check.
     */
    private long hostBytes;
    private int memoryLevel = 1;
    private boolean aspectAdjustable = true;
    private boolean sourceBounds;
    private boolean legacy;

    /**
     * The largest power-of-two sample size that keeps the image at least the requested size and
     * brings it within maxPixels.
     */
    public static int \u02ca(int width, int height, int reqWidth, int reqHeight, int maxPixels) {
        // The result is always a power of two, at least 1.
        int sample = 1;
        // E.g. 4000 by 3000 for 500 by 500: halving stops at 4 (1000 by 750), as 8 would give only
        // 375 rows.
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        // The pixel cap may push below the request: with maxPixels 500000, the 750000 pixels at 4
        // need 8. The long cast keeps the product from overflowing.
        while ((long) (width / sample) * (height / sample) > maxPixels) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * The nominal size of the home-screen cells that px covers (70 dp a cell less 30 dp), in
     * pixels at densityDpi.
     */
    public static int \u02ca(int px, int densityDpi) {
        // E.g. 300 px at 320 dpi is 150 dp; (150 + 30) / 70 rounds to 3 cells, giving 180 dp, or
        // 360 px. At least one cell is used, which gives 40 dp.
        int cells = Math.max(1, Math.round((\u02cb(px, densityDpi) + 30) / 70f));
        // A density of 0 or less counts as 160, where 1 dp is 1 px, matching the dp conversion.
        return Math.round((cells * 70 - 30) * (densityDpi > 0 ? densityDpi : 160) / 160f);
    }

    /** Pixels to dp at densityDpi. */
    public static int \u02cb(int px, int densityDpi) {
        return densityDpi > 0 ? Math.round(px * 160f / densityDpi) : px;
    }

    /**
     * The widget being drawn; the host takes bitmaps up to 1.5 screens of ARGB pixels.
     */
    public void \u02ca(Context context, ComponentName provider, int boundsWidth, int boundsHeight) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Long arithmetic avoids int overflow: a 1080 by 1920 display gives 12441600 bytes.
        hostBytes = (long) dm.widthPixels * dm.heightPixels * 4 * 3 / 2;
    }

    /** Memory level of the widget: 0 low, 1 normal, 2 high. */
    public void \u02cb(int level) {
        // Out-of-range levels are clamped: -1 becomes 0 and 5 becomes 2.
        memoryLevel = Math.max(0, Math.min(2, level));
    }

    /** Preferences, from the update's extras when given. */
    public void \u02ca(Context context, Bundle extras) {
        String key = context.getString(R.string.pkey_preserve_aspect_ratio);
        if (extras != null) {
            // Given extras win over stored prefs even without the key, which then reads as false,
            // so stretching stays allowed.
            aspectAdjustable = !extras.getBoolean(key, false);
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            aspectAdjustable = !prefs.getBoolean(key, false);
        }
    }

    /** 1 when the sizes are the widget's own bounds in pixels, so no scale applies. */
    public void \u02ce(int flag) {
        // Any value other than 1 counts as false.
        sourceBounds = flag == 1;
    }

    /** The legacy loader draws the bitmap as it is. */
    public void \u02ca(boolean useLegacy) {
        legacy = useLegacy;
    }

    /** Limit for the long side of the target. */
    public void \u02cf(int size) {
        maxSize = size;
    }

    void setSource(int width, int height) {
        sourceWidth = width;
        sourceHeight = height;
    }

    /**
     * Sets the target: the size times scale, turned for a rotated image, and no larger than the
     * source image or the long-side limit.
     */
    public void \u02ca(int width, int height, float scale, boolean rotated) {
        float s = sourceBounds ? 1f : scale;
        // Rotation swaps the sides before scaling: 200 by 100 at 1.5, rotated, gives 150 by 300.
        this.width = Math.round((rotated ? height : width) * s);
        this.height = Math.round((rotated ? width : height) * s);
        // The source size applies first, then the long-side limit; each keeps the aspect ratio and
        // only shrinks.
        if (sourceWidth > 0 && sourceHeight > 0) {
            limit(sourceWidth, sourceHeight);
        }
        if (maxSize > 0) {
            limit(maxSize, maxSize);
        }
    }

    private void limit(int maxWidth, int maxHeight) {
        if (width > maxWidth || height > maxHeight) {
            // E.g. 1200 by 600 within 800 by 800: f is 2/3, giving 800 by 400. Neither side drops
            // below 1.
            float f = Math.min((float) maxWidth / width, (float) maxHeight / height);
            width = Math.max(1, Math.round(width * f));
            height = Math.max(1, Math.round(height * f));
        }
    }

    public int \u02ca() {
        return width;
    }

    public int \u02cb() {
        return height;
    }

    /**
     * True when the bitmap already has the requested size (to a pixel) and can go to the widget as
     * it is: its pixels fit the part of the host's limit that the memory level gives (a third, two
     * thirds or all).
     */
    public boolean \u02ca(int bitmapWidth, int bitmapHeight, int requestWidth, int requestHeight) {
        // The 1 px slack absorbs rounding. With 12441600 host bytes, level 0 allows 4147200 bytes,
        // about 1036800 ARGB pixels.
        return Math.abs(bitmapWidth - requestWidth) <= 1 && Math.abs(bitmapHeight - requestHeight) <= 1
                && (long) bitmapWidth * bitmapHeight * 4 * 3 <= hostBytes * (memoryLevel + 1);
    }

    /** True when the image may be stretched to the target's aspect ratio. */
    public boolean \u02cf() {
        return aspectAdjustable && !legacy;
    }

    /**
     * True when stretching a width by height image to the target changes its aspect ratio by 10%
     * at most.
     */
    public boolean \u02ce(int width, int height) {
        // Cross-multiplying compares the ratios without division: 100 by 50 against a 105 by 50
        // target gives 5000 and 5250, within 10%. A zero side always gives false.
        long a = (long) width * this.height;
        long b = (long) height * this.width;
        return \u02cf() && a > 0 && b > 0 && Math.abs(a - b) * 10 <= Math.max(a, b);
    }

    @Override
    public void onProgress(int progress) {
        // Sizing reports no progress.
    }
}
