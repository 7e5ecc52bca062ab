package app.ads;

import android.content.Context;

public interface WidgetUpdateListener {
    void attach(Context context);

    /**
     * Like attach, but also takes the hideAds flag, widget helper and bitmap loader.
     */
    void attachWithOptions(Context context, boolean hideAds, WidgetHelper widgetHelper, BitmapLoader bitmapLoader);

    void detach(Context context);

}
