/*
 * Reads the platform SDK level as an integer, returning 0 when the version string is not numeric.
 */
package app.ads;

import android.os.Build;

final class SdkVersion {

    public static int getSdkVersion() {
        int version;
        try {
            // Build.VERSION.SDK is a string, so it has to be parsed.
            version = Integer.parseInt(Build.VERSION.SDK);
        } catch (final NumberFormatException ex) {
            new StringBuilder("Invalid version number: ").append(Build.VERSION.SDK);
            Logger2.log();
            version = (0);
        }
        return version;
    }
}
