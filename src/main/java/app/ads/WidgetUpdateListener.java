package app.ads;

import android.content.Context;

public interface WidgetUpdateListener {
    /**
     * Called after each widget is drawn; updateInProgress is true when the widget needs no retry.
     */
    void onUpdate(Context context, boolean updateInProgress, WidgetHelper widgetHelper, BitmapLoader bitmapLoader);

    void cancelNotification(Context context);

    void onRetry(Context context);

}
