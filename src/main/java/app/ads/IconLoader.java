package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Puts a widget's image into its RemoteViews (WidgetProviders).
 */
public interface IconLoader {
    /**
     * An implementation may ignore the color, as DirectIconLoader does.
     */
    void setThemeColor(int color);

    void readPreferences(Context context, Bundle options, SharedPreferences preferences);

    void start();

    /**
     * The sizes come height first; returns the bitmap set on the view, or null when the view was
     * given a Uri or nothing.
     */
    Bitmap loadBitmap(ShareData.Callback callback, int targetHeight, int targetWidth, float imageScale)
            throws Throwable;
}
