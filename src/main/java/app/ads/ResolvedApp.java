/*
 * Describes an app for display. It takes the package, activity name and icon from an ActivityInfo,
 * or holds just a package and an icon resource; loadLabel2 turns either form into a label.
 */
package app.ads;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import jp.co.telrotia.android.app.dskvzr.DesktopVisualizerActivity;
import jp.co.telrotia.android.app.dskvzr.R;

public final class ResolvedApp {
    public final ActivityInfo info;
    public int iconRes;
    public String packageName;
    public String activityName;

    public ResolvedApp(ActivityInfo info) {
        this.packageName = info.applicationInfo.packageName;
        this.activityName = info.name;
        this.iconRes = info.icon;
        // An activity without its own icon falls back to the application icon; 0 means no icon.
        if (this.iconRes == 0) {
            this.iconRes = info.applicationInfo.icon;
        }

        this.info = info;
    }

    /**
     * No ActivityInfo is kept, so loadLabel2 falls back to the application's label.
     */
    public ResolvedApp(String packageName, int iconRes) {
        this.packageName = packageName;
        this.activityName = null;
        this.iconRes = iconRes;
        this.info = null;
    }

    /**
     * Without ActivityInfo, the application label is loaded, and any lookup failure returns the
     * app_resource string.
     */
    public final CharSequence loadLabel2(DesktopVisualizerActivity activity) {
        if (info != null) {
            return ShortcutUtils.getComponentLabel(activity.getPackageManager(), this.info);
        } else {
            try {
                PackageManager packageManager = activity.getPackageManager();
                return packageManager.getApplicationInfo(packageName, 0)
                        .loadLabel(packageManager);
            } catch (Exception ignored) {
            }
            return activity.getString(R.string.app_resource);
        }
    }

}
