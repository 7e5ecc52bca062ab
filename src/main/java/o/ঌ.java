package o;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

import app.ads.ShareData;

/**
 * Reads the size of a widget's source image into its size spec.
 */
public final class \u098c {
    private \u098c() {
    }

    /**
     * Only reads the bounds; an image that cannot be read leaves the spec without a source size.
     */
    public static void \u02ca(Context context, ShareData.Callback spec, Uri uri) {
        // Other callback types are left untouched.
        if (uri == null || !(spec instanceof \u02a2)) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // A stream that does not decode leaves outWidth and outHeight at -1, and the spec only
            // uses positive source sizes.
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return;
        }
        ((\u02a2) spec).setSource(options.outWidth, options.outHeight);
    }
}
