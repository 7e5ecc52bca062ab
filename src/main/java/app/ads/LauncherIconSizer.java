package app.ads;

import android.app.ActivityManager;
import android.content.Context;

public abstract class LauncherIconSizer extends ActionBarHelper {

    /**
     * If the system service cannot be reached, the caller's default size is returned.
     */
    @Override
    public final int getLauncherIconSize(Context context, int defaultSize) {
        try {
            return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getLauncherLargeIconSize();
        } catch (Throwable ignored) {
            return defaultSize;
        }
    }
}
