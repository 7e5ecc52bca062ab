package app.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;

/** Whether the AMoAd app wall can be opened. */
public final class WallAvailability {

    /** True when the wall screen is declared in the app, so that starting it can succeed. */
    public static boolean isWallReady(Context context) {
        try {
            // Throws when the activity is not declared in the manifest; flags are 0 since only its
            // presence matters.
            context.getPackageManager().getActivityInfo(new ComponentName(context, AMoAdSdkWallActivity.class), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
