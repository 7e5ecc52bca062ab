/*
 * Sizes drawables and image files to the app icon size for launcher-style lists, drawing onto new
 * bitmaps and wrapping each result through iconFactory.createThumbnail. init must run first: it
 * sets the context holder, the square target size and the factory. Before init, width and height
 * are -1 and contextHolder is null, so fitDrawable and loadIcon throw when they read the context.
 * Each draw borrows the single spare Canvas through obtainCanvas and returns it in a finally
 * block. savedBounds holds a drawable's bounds while the drawable is moved to draw, then those
 * bounds are put back.
 */
package app.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

public final class IconRenderer {
    /**
     * Holds at most one spare canvas; taking it leaves null, so a concurrent caller builds its own
     * canvas instead of sharing one.
     */
    public final AtomicReference<Canvas> canvasPool = new AtomicReference<>();
    protected AppContextHolder contextHolder;
    protected ActivityHelper iconFactory;
    protected int width = -1;
    protected int height = -1;
    protected final Rect savedBounds = new Rect();

    // Takes the pooled canvas if one is available, otherwise creates a filtered one.
    private Canvas obtainCanvas() {
        Canvas canvas = this.canvasPool.getAndSet(null);
        if (canvas == null) {
            canvas = new Canvas();
            // Clears dithering and turns on bitmap filtering for every draw on this canvas.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
        }
        return canvas;
    }

    /**
     * Returns the drawable itself when the target size is not positive or it needs no change, a
     * centred unscaled copy when it is smaller in both dimensions, and a scaled-down copy when it
     * is larger in either. It returns null if the context is gone, though a PaintDrawable's
     * intrinsic size has already been changed by then.
     */
    public final Drawable fitDrawable(Drawable drawable) {
        int fitWidth = this.width;
        int fitHeight = this.height;
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        if (drawable instanceof PaintDrawable) {
            PaintDrawable paintDrawable = (PaintDrawable) drawable;
            paintDrawable.setIntrinsicWidth(fitWidth);
            paintDrawable.setIntrinsicHeight(fitHeight);
        }
        Context context = this.contextHolder.get();
        if (context == null) {
            return null;
        }
        if (fitWidth > 0 && fitHeight > 0) {
            if (fitWidth >= intrinsicWidth && fitHeight >= intrinsicHeight) {
                // A drawable that matches the target exactly in one dimension, such as 48x40 in a
                // 48x48 target, skips this branch and is returned unchanged.
                if (intrinsicWidth < fitWidth && intrinsicHeight < fitHeight) {
                    Bitmap bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = obtainCanvas();
                    try {
                        canvas.setBitmap(bitmap);
                        this.savedBounds.set(drawable.getBounds());
                        // Centres without scaling; a 32x32 icon in a 48x48 target gets left and
                        // top of 8 and bounds from 8 to 40.
                        int left = (fitWidth - intrinsicWidth) / 2;
                        int top = (fitHeight - intrinsicHeight) / 2;
                        drawable.setBounds(left, top, left + intrinsicWidth, top + intrinsicHeight);
                        drawable.draw(canvas);
                        // Restores the caller's bounds so drawing here leaves the drawable as it
                        // was.
                        drawable.setBounds(this.savedBounds);
                        drawable = this.iconFactory.createThumbnail(context, bitmap);
                    } finally {
                        if (canvas != null) {
                            this.canvasPool.set(canvas);
                        }
                    }
                }
            } else {
                // Shrinks the shorter side to keep the aspect ratio; 96x64 into 48x48 gives ratio
                // 1.5, height 32, left 0 and top 8. A square drawable keeps the full target size.
                float ratio = (float) intrinsicWidth / intrinsicHeight;
                if (intrinsicWidth > intrinsicHeight) {
                    fitHeight = (int) (fitWidth / ratio);
                } else {
                    if (intrinsicHeight > intrinsicWidth) {
                        fitWidth = (int) (fitHeight * ratio);
                    }
                }
                // Only fully opaque drawables use the smaller RGB_565 format.
                Bitmap bitmap = Bitmap.createBitmap(this.width, this.height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                Canvas canvas = obtainCanvas();
                try {
                    canvas.setBitmap(bitmap);
                    this.savedBounds.set(drawable.getBounds());
                    int left = (this.width - fitWidth) / 2;
                    int top = (this.height - fitHeight) / 2;
                    drawable.setBounds(left, top, left + fitWidth, top + fitHeight);
                    drawable.draw(canvas);
                    drawable.setBounds(this.savedBounds);
                    drawable = this.iconFactory.createThumbnail(context, bitmap);
                } finally {
                    if (canvas != null) {
                        this.canvasPool.set(canvas);
                    }
                }
            }
        }
        return drawable;
    }

    /**
     * Decodes the file with the target width and height in its load options, then squares the
     * result and wraps it. It returns null when the context is gone or the decoder yields no
     * bitmap.
     */
    public final BitmapDrawable loadIcon(File file) {
        Context context = this.contextHolder.get();
        if (context == null) {
            return null;
        }
        LoadOptions loadOptions = new LoadOptions(16);
        loadOptions.width = this.width;
        loadOptions.height = this.height;
        Bitmap bitmap = BitmapDecoder.decode(context, file.getPath(), loadOptions).getBitmap();
        if (bitmap == null) {
            return null;
        }
        // With recycleSource true, the decoded bitmap is freed once copied; if squaring fails, the
        // decoded bitmap itself is wrapped instead.
        return this.iconFactory.createThumbnail(context, toSquareBitmap(bitmap, true));
    }

    /**
     * Scales the bitmap to fit a transparent square whose side is the smaller target dimension,
     * centred with letterboxing; when recycleSource is true the source is recycled after a
     * successful copy. On any failure the new bitmap is recycled and the source is returned
     * untouched.
     */
    public final Bitmap toSquareBitmap(Bitmap bitmap, boolean recycleSource) {
        if (bitmap == null) {
            return null;
        }
        int side = Math.min(this.width, this.height);
        // Allocation happens before the try, so a failure here propagates to the caller instead of
        // returning the source.
        Bitmap square = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        try {
            square.eraseColor(Color.TRANSPARENT);
            Canvas canvas = obtainCanvas();
            try {
                canvas.setBitmap(square);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Rect src = new Rect(0, 0, width, height);
                float scaledWidth;
                float scaledHeight;
                if (width > height) {
                    scaledWidth = side;
                    // Integer arithmetic truncates before conversion to float; 100x50 into a side
                    // of 48 gives a scaled height of 24.
                    scaledHeight = (height * side) / width;
                } else {
                    scaledWidth = (width * side) / height;
                    scaledHeight = side;
                }
                // Centres on side / 2, so for that 100x50 example the destination runs from (0,
                // 12) to (48, 36).
                RectF dst = new RectF((side / 2) - (scaledWidth / 2.0f), (side / 2) - (scaledHeight / 2.0f), (side / 2) + (scaledWidth / 2.0f), (side / 2) + (scaledHeight / 2.0f));
                canvas.drawBitmap(bitmap, src, dst, null);
            } finally {
                if (canvas != null) {
                    this.canvasPool.set(canvas);
                }
            }
        } catch (Exception e) {
            if (square != null && !square.isRecycled()) {
                square.recycle();
            }
            return bitmap;
        }
        if (recycleSource && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return square;
    }

    /**
     * Casting the dimension truncates any fraction. Height copies width, so the target is always
     * square and toSquareBitmap's side equals it.
     */
    public final void init(Context context) {
        this.contextHolder = new AppContextHolder(context);
        this.width = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
        this.height = this.width;
        this.iconFactory = PlatformFactory.getPlatform();
    }
}
