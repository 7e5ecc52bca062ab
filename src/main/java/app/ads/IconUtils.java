/*
 * Builds, scales and rotates icon bitmaps, and works out the launcher icon size for shortcuts.
 * buildAdView fetches an icon through a reflectively loaded method and falls back to a bundled
 * drawable, recording the outcome in the BitmapLoader it returns. The launcher size comes from
 * preferences, resource dimensions and the platform helper. fixShortcutIntent uses that size to
 * redraw a shortcut intent's icon through loadIconResource or resizeBitmap. The computed sizes are
 * made even by clearing their lowest bit.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.FileNotFoundException;

import jp.co.telrotia.android.app.dskvzr.DesktopVisualizerActivity;
import jp.co.telrotia.android.app.dskvzr.R;

/**
 * Icon helpers.
 */
public final class IconUtils {

    /**
     * A null package or a zero resource id returns a loader that was never touched. Otherwise the
     * loader starts unflagged and cancelled, and it becomes flagged and not cancelled only when a
     * bitmap arrives.
     */
    public static BitmapLoader buildAdView(Context context, LoadOptions loadOptions, String appPackage, int resId) {
        BitmapLoader loader = new BitmapLoader();
        if (appPackage == null || resId == 0) {
            return loader;
        }
        Bitmap bitmap = null;
        // This default drawable is used when the reflective call returns null or fails with any
        // Exception other than the two not-found cases below.
        int defResId = R.drawable.zaa0006_01_icon72slash;
        loader.setFlagged(false);
        loader.cancelled = true;
        try {
            try {
                // the icon loader is resolved and invoked reflectively
                bitmap = (Bitmap) ReflectiveDexLoader.loadClass("o.\u0930")
                        .getDeclaredMethod("\u02ca",
                                Context.class, LoadOptions.class, String.class, Integer.TYPE)
                        .invoke(null, context, loadOptions, appPackage, resId);
            } catch (Throwable ex) {
                // Reflection wraps the called method's own exception, so its cause is rethrown.
                // This lets the catches below tell a missing package or file apart from other
                // failures.
                throw ex.getCause();
            }

        } catch (PackageManager.NameNotFoundException ex) {
            // A missing package or file switches to the no-config drawable and sets bit 1 in the
            // loader's flags.
            defResId = R.drawable.zaa0004_02noconfig;
            loader.flags.bits |= 1;

        } catch (FileNotFoundException ex) {
            defResId = R.drawable.zaa0004_02noconfig;
            loader.flags.bits |= 1;

        } catch (Exception ex) {
            /* NOP */
        } catch (Throwable ex) {
            // Throwables that are not Exceptions leave through sneakyThrow without being wrapped.
            throw sneakyThrow(ex);
        }
        if (bitmap != null) {
            loader.setFlagged(true);
            loader.cancelled = false;
        } else {
            Resources res = context.getResources();
            bitmap = BitmapFactory.decodeResource(res, defResId);
        }
        loader.populate(bitmap, null, 0, 0, 1, 0);

        return loader;
    }


    /**
     * Draws origin centred in a new size-by-size ARGB_8888 bitmap, scaled so its longer side fills
     * size. origin is then recycled, so callers must not use it afterwards. Null input gives null.
     */
    public static Bitmap fitToSquare(Bitmap origin, int size) {
        if (origin == null) {
            return null;
        }
        int srcHeight = origin.getHeight();
        int srcWidth = origin.getWidth();
        int longer = Math.max(srcHeight, srcWidth);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        // The multiply and divide run in int before widening to float. A 100x50 source at size 64
        // gives 64 x 32, placed from y=16 to y=48.
        float scaledHeight = srcHeight * size / longer;
        float scaledWidth = srcWidth * size / longer;
        Rect src = new Rect(0, 0, srcWidth, srcHeight);
        RectF dest = new RectF((size - scaledWidth) / 2, (size - scaledHeight) / 2,
                (size + scaledWidth) / 2, (size + scaledHeight) / 2);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setFilterBitmap(true);
        c.drawBitmap(origin, src, dest, paint);

        if (origin != null && !origin.isRecycled()) {
            origin.recycle();
        }
        return bitmap;
    }

    /**
     * compute actual size.
     *
     * @param ad image holder
     * @param sizeWidth dest width
     * @param sizeHeight dest height
     * @return Actual size to fit image
     * @throws Throwable if the image size lookup fails
     */
    public static Point computeFitSize(ShareData.Callback ad, int sizeWidth, int sizeHeight) throws Throwable {
        // the image size accessors are resolved and invoked reflectively
        int origWidth;
        try {
            origWidth = (Integer) ReflectiveDexLoader.loadClass("o.\u02a2").getMethod("\u02ca").invoke(ad);
        } catch (Throwable e) {
            throw e.getCause();
        }
        int origHeight;
        try {
            origHeight = (Integer) ReflectiveDexLoader.loadClass("o.\u02a2").getMethod("\u02cb").invoke(ad);
        } catch (Throwable e) {
            throw e.getCause();
        }
        // When the source has at least as many pixels as the target area, the target size is
        // returned unchanged.
        if (origWidth * origHeight >= sizeWidth * sizeHeight) {
            return new Point(sizeWidth, sizeHeight);
        }

        boolean hasFreeArea;
        try {
            hasFreeArea = (Boolean) ReflectiveDexLoader.loadClass("o.\u02a2")
                    .getMethod("\u02ce", Integer.TYPE, Integer.TYPE)
                    .invoke(ad, sizeWidth, sizeHeight);
        } catch (Throwable e) {
            throw e.getCause();
        }
        // A true result from the third accessor, given the target size, keeps the original size.
        if (hasFreeArea) {
            return new Point(origWidth, origHeight);
        }

        // nw is the width that matches the original height at the target aspect ratio, and nh is
        // the height that matches the original width. With target 100x200 and original 40x30, nw =
        // round(3000/200) = 15, which is within 40 + 5, so the result is 15 x 30.
        int nw = Math.round((float) (sizeWidth * origHeight) / (float) (sizeHeight));
        int nh = Math.round((float) (sizeHeight * origWidth) / (float) (sizeWidth));
        if (nw <= origWidth + 5) {
            return new Point(nw, origHeight);
        } else {
            return new Point(origWidth, nh);
        }
    }

    /**
     * Note the argument order: height comes before width. The bitmap is stretched to exactly
     * newWidth x newHeight without keeping its aspect ratio, and the source is left unrecycled.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, Bitmap.Config config, int newHeight, int newWidth) {
        Bitmap rst = Bitmap.createBitmap(newWidth, newHeight, config);

        int oldH = bitmap.getHeight();
        int oldW = bitmap.getWidth();

        // These are integer percentages of new size over old, so the old width and height must be
        // non-zero. If either axis lands strictly between 95 and 105 (64 from 64 gives 100),
        // anti-aliasing is left off and only filtering and dithering are used.
        int ratioH = newHeight * 100 / oldH;
        int ratioW = newWidth * 100 / oldW;
        boolean isNotResized = (ratioH > 95 && ratioH < 105) || (ratioW > 95 && ratioW < 105);

        if (bitmap.hasAlpha()) {
            rst.eraseColor(Color.TRANSPARENT);
        }

        Canvas canvas = new Canvas(rst);
        Rect src = new Rect(0, 0, oldW, oldH);
        RectF dst = new RectF(0, 0, newWidth, newHeight);
        int flags = isNotResized ?
                (Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG)
                : (Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        Paint paint = new Paint(flags);
        canvas.drawBitmap(bitmap, src, dst, paint);
        return rst;
    }


    /**
     * A positive integer stored as a string under the size key is returned as is, without
     * rounding. An empty, zero, negative or unparsable value falls through to the same small-icon,
     * dimension and platform lookup as getLauncherIconSize.
     */
    public static int getShortcutIconSize(DesktopVisualizerActivity act,
            SharedPreferences prefs) {
        Resources res = act.getResources();
        String pk = res.getString(R.string.pkey_sc_bmp_fsize);
        int val = 0;
        prefs = (prefs != null) ? prefs :
            PreferenceManager.getDefaultSharedPreferences(act);
        try {
            String str = prefs.getString(pk, "0");
            val = TextUtils.isEmpty(str) ? 0 : Integer.parseInt(str);

            if (val > 0) {
                return val;
            }
        } catch (Exception e) {
            /* NOP */
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(act);
        pk = (res == null) ? act.getResources().getString(R.string.pkey_small_shortcut_icon)
                : res.getString(R.string.pkey_small_shortcut_icon);

        if (prefs.getBoolean(pk, false)) {
            val = ((res == null) ? act.getResources()
                    : res).getDimensionPixelSize(R.dimen.fixed_launcher_icon_size);
        } else {
            val = ((res == null) ? act.getResources()
                    : res).getDimensionPixelSize(R.dimen.launcher_icon_size);
            ActivityHelper factory = PlatformFactory.getPlatform();
            val = factory.getLauncherIconSize(act, val);
        }
        // Clearing bit 0 rounds an odd size down to even, so 73 becomes 72.
        return val & ~0x01;
    }


    /**
     * When the small-icon preference is on, the fixed dimension is used directly. Otherwise the
     * platform helper may adjust the launcher dimension. Null resources fall back to the context's
     * own.
     */
    public static int getLauncherIconSize(Context ctx, Resources resources) {
        int val;
        Resources res = (resources == null) ? ctx.getResources() : resources;
        String pk = res.getString(R.string.pkey_small_shortcut_icon);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        if (prefs.getBoolean(pk, false)) {
            val = res.getDimensionPixelSize(R.dimen.fixed_launcher_icon_size);
        } else {
            val = res.getDimensionPixelSize(R.dimen.launcher_icon_size);
            ActivityHelper factory = PlatformFactory.getPlatform();
            val = factory.getLauncherIconSize(ctx, val);
        }
        return val & ~0x01;
    }


    /**
     * Draws drawable rotated by degrees about its own centre into a new ARGB_8888 bitmap, which
     * the platform helper then wraps. With reqSquare the side is the shorter intrinsic side and
     * the drawing is shifted to stay centred. For example, 80x60 gives a 60x60 bitmap with dx =
     * -10 and dy = 0, cutting 10 pixels from each side.
     */
    public static BitmapDrawable rotateDrawable(Context context, Drawable drawable, int degrees,
            boolean reqSquare) {
        if (drawable == null) {
            return null;
        }

        int origH = drawable.getIntrinsicHeight();
        int origW = drawable.getIntrinsicWidth();

        int width = origW;
        int height = origH;
        if (reqSquare) {
            int side = Math.min(origW, origH);
            width = side;
            height = side;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        if (reqSquare) {
            float dx = (width - origW) / 2.0f;
            float dy = (height - origH) / 2.0f;
            canvas.translate(dx, dy);
        }
        float cx = origW / 2.0f;
        float cy = origH / 2.0f;
        canvas.rotate(degrees, cx, cy);
        drawable.setBounds(0, 0, origW, origH);
        drawable.draw(canvas);
        canvas.restore();

        BitmapDrawable rd =
            PlatformFactory.getPlatform().createThumbnail(context, bitmap);
        // Bounds are set as (width, height) to match the output bitmap.
        rd.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return rd;
    }

    /**
     * The intent is returned untouched unless the small-icon preference is on. An icon resource is
     * preferred and redrawn at the launcher size; failing that, a bitmap extra of a different size
     * is stretched to fit. The result is a copy with the resource extra removed and the bitmap
     * extra set. The original is returned whenever no new icon is made or copying throws.
     */
    public static Intent fixShortcutIntent(DesktopVisualizerActivity ctx, Intent orig) {
        if (orig == null) {
            return orig;
        }
        String pk = ctx.getResources().getString(R.string.pkey_small_shortcut_icon);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        if (!prefs.getBoolean(pk, false)) {
            return orig;
        }
        int prefSize = getLauncherIconSize(ctx, ctx.getResources());

        Bitmap icon = null;
        Intent.ShortcutIconResource isr =
                (Intent.ShortcutIconResource) orig.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        if (isr != null) {
            icon = loadIconResource(ctx, isr, prefSize);
        }
        if (icon == null) {
            icon = (Bitmap) orig.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
            if (icon == null) {
                return orig;
            }

            int iconW = icon.getWidth();
            int iconH = icon.getHeight();
            // An icon already at the launcher size needs no change, so no copy is made.
            if (iconW == prefSize && iconH == prefSize) {
                return orig;
            }

            icon = resizeBitmap(icon, Bitmap.Config.ARGB_8888, prefSize, prefSize);
        }

        if (icon == null) {
            return orig;
        }

        Intent newIntent;
        try {
            newIntent = new Intent(orig);
            newIntent.removeExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            newIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        } catch (Exception ne) {
            return orig;
        }
        return newIntent;
    }

    /**
     * Loads the named drawable from the other package's resources and draws it into a prefSize
     * square. It is scaled by its longer side and anchored top-left, so a 96x48 drawable at
     * prefSize 72 is scaled by 0.75 and covers 72x36. Empty names, an unknown identifier or any
     * exception give null.
     */
    private static Bitmap loadIconResource(DesktopVisualizerActivity ctx, Intent.ShortcutIconResource isr,
            int prefSize) {
        if (TextUtils.isEmpty(isr.packageName) || TextUtils.isEmpty(isr.resourceName)) {
            return null;
        }
        try {
            PackageManager pm = ctx.getPackageManager();
            Resources res = pm.getResourcesForApplication(isr.packageName);
            // No default type or package is passed, so resourceName must be fully qualified.
            int resId = res.getIdentifier(isr.resourceName, null, null);
            if (resId == 0) {
                return null;
            }
            Drawable drawable = res.getDrawable(resId);
            Bitmap bitmap = Bitmap.createBitmap(prefSize, prefSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.save();
            int width = Math.max(
                    drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            float scale = prefSize / (float) width;
            canvas.scale(scale, scale);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            canvas.restore();
            return bitmap;
        } catch (Exception ne) {
            /* NOP */
        }
        return null;
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so a checked throwable escapes without being
        // declared. The RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }

}
