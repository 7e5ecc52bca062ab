/*
 * Tells the two oldest supported platform levels apart by reflection, without reading the SDK
 * version field.
 */
package jp.co.telrotia.android.common.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import java.lang.reflect.Constructor;

/**
 * Android SDKバージョン情報を取得するためのクラスです。
 *
 */
public class VersionChecker {

    private VersionChecker() {}

    public static int getAPILevel() {
        // Only two levels are ever reported; any device where the constructor exists counts as
        // DONUT.
        return (isCupcake() ? Build.VERSION_CODES.CUPCAKE : Build.VERSION_CODES.DONUT);
    }

    public static boolean isCupcake() {
        Constructor<?> constructor = null;
        try {
            // The BitmapDrawable(Resources, Bitmap) constructor being present means a later level;
            // if the lookup fails for any reason, the method falls through to true.
            constructor = BitmapDrawable.class.getConstructor(Resources.class, Bitmap.class);
            if (constructor != null) {
                return false;
            }
        } catch (Throwable e) {
            // do nothing
        }

        return true;
    }

}
