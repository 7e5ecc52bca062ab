package app.ads;

import android.content.Context;
import android.content.pm.PackageManager;

import com.inmobi.commons.internal.InternalSDKUtil;

/** Stand-in for InMobi's permission check, against the context the SDK keeps. */
public final class PermissionChecker {
    public static boolean hasPermission(String permission) {
        Context context = InternalSDKUtil.getContext();
        return context != null
                && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
