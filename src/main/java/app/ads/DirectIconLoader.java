package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

/**
 * Sets the loader's bitmap on the widget's image view, scaled down to the target size.
 */
public class DirectIconLoader implements IconLoader {
    protected final RemoteViews views;
    protected final int viewId;
    protected final BitmapLoader bitmapLoader;
    private final ShareData source;
    protected int densityDpi;
    /** Only pictures may be stretched; icons from packages keep their shape. */
    protected boolean allowScaling;

    public DirectIconLoader(RemoteViews views, int viewId, ShareData source, BitmapLoader bitmapLoader) {
        this.views = views;
        this.viewId = viewId;
        this.source = source;
        this.bitmapLoader = bitmapLoader;
    }

    @Override
    public void setThemeColor(int color) {
        // The image is drawn as it is, whatever the theme.
    }

    @Override
    public void readPreferences(Context context, Bundle options, SharedPreferences preferences) {
        // Nothing to read for the bitmap as it is.
    }

    @Override
    public void start() {
        // Taken from the system resources, not from a context.
        this.densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        this.allowScaling = this.source.content == null && this.source.resolvedApp == null;
    }

    @Override
    public Bitmap loadBitmap(ShareData.Callback callback, int targetHeight, int targetWidth, float imageScale)
            throws Throwable {
        Bitmap bitmap = this.bitmapLoader.getBitmap();
        if (bitmap == null) {
            return null;
        }
        // The target is scaled first. Example: 100 wide by 50 high at 1.5 gives 150x75.
        int w = Math.round(targetWidth * imageScale);
        int h = Math.round(targetHeight * imageScale);
        // Only scales down, keeping the aspect ratio. Example: 300x300 into 150x75 gives min(0.5,
        // 0.25) = 0.25, so 75x75. A non-positive target keeps the bitmap unchanged. The loader's
        // bitmap is not recycled.
        if (w > 0 && h > 0 && (bitmap.getWidth() > w || bitmap.getHeight() > h)) {
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        this.views.setImageViewBitmap(this.viewId, bitmap);
        return bitmap;
    }
}
