package app.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Renders icons into a square of the launcher icon size set by init; width and height stay -1
 * until then, and fitDrawable returns its input unchanged while either is not positive.
 */
public final class IconRenderer {
    /**
     * Holds at most one spare Canvas; getAndSet(null) hands it to a single caller, and each render
     * puts its canvas back in a finally block.
     */
    public final AtomicReference<Canvas> canvasPool = new AtomicReference<>();
    protected AppContextHolder contextHolder;
    protected ActivityHelper iconFactory;
    protected int width = -1;
    protected int height = -1;
    protected final Rect savedBounds = new Rect();

    // Takes the pooled canvas if one is available, otherwise creates a filtered one.
    private Canvas obtainCanvas() {
        Canvas andSet = this.canvasPool.getAndSet(null);
        if (andSet == null) {
            andSet = new Canvas();
            // Flags 4 and 2 are Paint.DITHER_FLAG and Paint.FILTER_BITMAP_FLAG, so the first value
            // clears dithering and the second turns on bitmap filtering for every draw on this
            // canvas.
            andSet.setDrawFilter(new PaintFlagsDrawFilter(4, 2));
        }
        return andSet;
    }

    /**
     * Returns the drawable as is when it already matches the target size or is larger in only one
     * dimension; returns null when the context holder has no context.
     */
    public final Drawable fitDrawable(Drawable drawable) {
        int i = this.width;
        int i2 = this.height;
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        if (drawable instanceof PaintDrawable) {
            PaintDrawable paintDrawable = (PaintDrawable) drawable;
            paintDrawable.setIntrinsicWidth(i);
            paintDrawable.setIntrinsicHeight(i2);
        }
        Context context = this.contextHolder.get();
        if (context == null) {
            return null;
        }
        if (i > 0 && i2 > 0) {
            if (i >= intrinsicWidth && i2 >= intrinsicHeight) {
                // Only an icon smaller in both dimensions is padded; if one side already equals
                // the target, no bitmap is made.
                if (intrinsicWidth < i && intrinsicHeight < i2) {
                    Bitmap createBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
                    Canvas obtainCanvas = obtainCanvas();
                    try {
                        obtainCanvas.setBitmap(createBitmap);
                        this.savedBounds.set(drawable.getBounds());
                        // Centres the icon, e.g. a 32x32 icon in a 48x48 target gets a 8 px margin
                        // on each side.
                        int i3 = (i - intrinsicWidth) / 2;
                        int i4 = (i2 - intrinsicHeight) / 2;
                        drawable.setBounds(i3, i4, i3 + intrinsicWidth, i4 + intrinsicHeight);
                        drawable.draw(obtainCanvas);
                        // Restores the caller's bounds so the drawable can still be drawn
                        // elsewhere at its old size.
                        drawable.setBounds(this.savedBounds);
                        drawable = this.iconFactory.createThumbnail(context, createBitmap);
                    } finally {
                        if (obtainCanvas != null) {
                            this.canvasPool.set(obtainCanvas);
                        }
                    }
                }
            } else {
                // Keeps the aspect ratio when shrinking, e.g. 96x48 into 48x48 gives a ratio of 2
                // and a 48x24 box centred 12 px from the top.
                float f = (float) intrinsicWidth / intrinsicHeight;
                if (intrinsicWidth > intrinsicHeight) {
                    i2 = (int) (i / f);
                } else {
                    if (intrinsicHeight > intrinsicWidth) {
                        i = (int) (i2 * f);
                    }
                }
                // Opacity -1 is PixelFormat.OPAQUE, so only fully opaque drawables use the smaller
                // RGB_565 format.
                Bitmap createBitmap2 = Bitmap.createBitmap(this.width, this.height, drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                Canvas obtainCanvas2 = obtainCanvas();
                try {
                    obtainCanvas2.setBitmap(createBitmap2);
                    this.savedBounds.set(drawable.getBounds());
                    int i5 = (this.width - i) / 2;
                    int i6 = (this.height - i2) / 2;
                    drawable.setBounds(i5, i6, i5 + i, i6 + i2);
                    drawable.draw(obtainCanvas2);
                    drawable.setBounds(this.savedBounds);
                    drawable = this.iconFactory.createThumbnail(context, createBitmap2);
                } finally {
                    if (obtainCanvas2 != null) {
                        this.canvasPool.set(obtainCanvas2);
                    }
                }
            }
        }
        return drawable;
    }

    public final BitmapDrawable loadIcon(File file) {
        Context context = this.contextHolder.get();
        if (context == null) {
            return null;
        }
        // Decoding is asked for the icon size so large files are not loaded at full resolution.
        LoadOptions loadOptions = new LoadOptions(16);
        loadOptions.width = this.width;
        loadOptions.height = this.height;
        Bitmap bitmap = BitmapDecoder.decode(context, file.getPath(), loadOptions).getBitmap();
        if (bitmap == null) {
            return null;
        }
        return this.iconFactory.createThumbnail(context, toSquareBitmap(bitmap, true));
    }

    /**
     * Scales the bitmap to fit a transparent square whose side is the smaller target dimension,
     * centred with letterboxing; when z is true the source is recycled after a successful copy. On
     * any failure the new bitmap is recycled and the source is returned untouched.
     */
    public final Bitmap toSquareBitmap(Bitmap bitmap, boolean z) {
        if (bitmap == null) {
            return null;
        }
        int min = Math.min(this.width, this.height);
        Bitmap createBitmap = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        try {
            createBitmap.eraseColor(0);
            Canvas obtainCanvas = obtainCanvas();
            try {
                obtainCanvas.setBitmap(createBitmap);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Rect rect = new Rect(0, 0, width, height);
                float f;
                float f2;
                if (width > height) {
                    f = min;
                    // Integer arithmetic: 100x50 into 48 gives 48x24, and fractions are truncated
                    // before the float conversion.
                    f2 = (height * min) / width;
                } else {
                    f = (width * min) / height;
                    f2 = min;
                }
                RectF rectF = new RectF((min / 2) - (f / 2.0f), (min / 2) - (f2 / 2.0f), (min / 2) + (f / 2.0f), (min / 2) + (f2 / 2.0f));
                obtainCanvas.drawBitmap(bitmap, rect, rectF, null);
            } finally {
                if (obtainCanvas != null) {
                    this.canvasPool.set(obtainCanvas);
                }
            }
        } catch (Exception e) {
            if (createBitmap != null && !createBitmap.isRecycled()) {
                createBitmap.recycle();
            }
            return bitmap;
        }
        if (z && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return createBitmap;
    }

    public final void init(Context context) {
        this.contextHolder = new AppContextHolder(context);
        this.width = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
        this.height = this.width;
        this.iconFactory = PlatformFactory.getPlatform();
    }
}
