/*
 * Wraps one image request, which the public constructors set to exactly one of a file path, an
 * icon-pack resource or a content Uri. The request can be saved into a Bundle and rebuilt from it.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.net.Uri;
import android.os.Bundle;

class ImageLoaderPending {
    private final String path;
    private final IconpackResource resource;
    private final Uri uri;

    private ImageLoaderPending(String path, IconpackResource resource, Uri uri) {
        this.path = path;
        this.resource = resource;
        this.uri = uri;
    }

    ImageLoaderPending(String path) {
        this(path, null, null);
    }

    ImageLoaderPending(IconpackResource resource) {
        this(null, resource, null);
    }

    ImageLoaderPending(Uri uri) {
        this(null, null, uri);
    }

    public Object getPendingObject() {
        // Returns the first non-null field, in the order path, resource, Uri, which is the order
        // in which ImageLoader dispatches.
        return path != null ? path : resource != null ? resource : uri;
    }

    public Bundle saveToBundle() {
        final Bundle bundle = new Bundle();
        // The path is stored even when it is null, so a restored request gets null back from
        // getString.
        bundle.putString("p", path);
        if (resource != null) {
            bundle.putBundle("r", resource.saveToBundle());
        }
        if (uri != null) {
            bundle.putParcelable("u", uri);
        }
        return bundle;
    }

    /**
     * A null bundle gives null. Otherwise each field is restored from its key, and a key that was
     * never written yields null.
     */
    public static ImageLoaderPending resumeFromBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        final String path = bundle.getString("p");
        final IconpackResource resource = IconpackResource.resumeFrom(bundle.getBundle("r"));
        final Uri uri = bundle.getParcelable("u");
        return new ImageLoaderPending(path, resource, uri);
    }
}
