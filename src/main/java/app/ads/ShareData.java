/*
 * Holds one item to share, as a file path, URI, content, resolved app or bitmap copy, and turns it
 * into a URI or an ImageRequest.
 */
package app.ads;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

public final class ShareData {
    public String filePath;
    public Uri uri;
    public Content content;
    public ResolvedApp resolvedApp;
    public Bitmap bitmap;
    public Bundle extras;

    /**
     * A null bitmap leaves everything as it was. Otherwise every other source is cleared so the
     * bitmap copy is the only one, and empty extras are stored as null.
     */
    public final void setContent(Bitmap bitmap, Bundle extras) {
        if (bitmap == null) {
            return;
        }

        filePath = null;
        uri = null;
        resolvedApp = null;
        content = null;
        this.bitmap = null;
        this.extras = null;

        this.bitmap = Bitmap.createBitmap(bitmap);
        this.extras = extras != null && extras.size() > 0 ? new Bundle(extras) : null;
    }

    /**
     * A file path wins, then the app's icon resource URI when includeApp is set; otherwise, or on
     * failure, the stored uri, which may be null.
     */
    public final Uri getUri(boolean includeApp) {
        try {
            if (filePath != null) {
                return Uri.fromFile(new File(filePath));
            } else if (includeApp && resolvedApp != null) {
                return Uri.parse("android.resource://" + resolvedApp.packageName
                        + "/" + resolvedApp.iconRes);
            }
        } catch (Exception ignored) {

        }
        return uri;
    }

    /**
     * The order differs from getUri: the stored uri comes first, then file path, content and
     * bitmap; null when none is set.
     */
    public final ImageRequest toDataSource() {
        if (uri != null) {
            return new ImageRequest(uri);
        } else if (filePath != null) {
            return new ImageRequest(filePath);
        } else if (content != null) {
            return new ImageRequest(content);
        } else if (bitmap != null) {
            return new ImageRequest(bitmap, false, extras);
        } else {
            return null;
        }
    }

    public interface Callback {
        void onProgress(int progress);
    }
}
