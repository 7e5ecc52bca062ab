/*
 * Holds one attribution content-provider URI, parsed once at class load.
 */
package app.ads;

import android.net.Uri;

public class AttributionIds {

    private static final Uri ATTRIBUTION_URI = Uri.parse(
        "content://com.facebook.katana.provider.AttributionIdProvider");
}
