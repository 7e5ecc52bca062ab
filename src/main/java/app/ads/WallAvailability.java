package app.ads;

import android.content.Context;
import android.content.Intent;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;

/** Whether the AMoAd app wall can be opened. */
public final class WallAvailability {

    /** True when the wall screen is declared in the app, so that starting it can succeed. */
    public static boolean isWallReady(Context context) {
        return new Intent(context, AMoAdSdkWallActivity.class)
                .resolveActivity(context.getPackageManager()) != null;
    }
}
