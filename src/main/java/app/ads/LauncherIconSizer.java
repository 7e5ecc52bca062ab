package app.ads;

import android.app.ActivityManager;
import android.content.Context;

public abstract class LauncherIconSizer extends ActionBarHelper {

    /**
     * If the system service cannot be reached, the caller's default size i is returned.
     */
    @Override
    public final int getLauncherIconSize(Context context, int i) {
        try {
            return ((ActivityManager) context.getSystemService("activity")).getLauncherLargeIconSize();
        } catch (Throwable ignored) {
            return i;
        }
    }
}
