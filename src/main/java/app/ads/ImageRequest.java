/*
 * Describes one image source, which is a file path, a Content resource, a Uri or an in-memory
 * bitmap, and turns it into a bitmap on demand. fromIntent picks the source from an Intent in a
 * fixed order: an "icon" bitmap with an optional theme-icon bundle, then a "data" bitmap, then a
 * Uri from getData or EXTRA_STREAM. For a Uri it prefers a readable local file path over the Uri
 * itself. getUri and loadBitmap then read whichever source field was set. Apart from the public
 * mutable flags spbkEnabled and cancelled, all fields are final.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;

import jp.co.telrotia.android.app.dskvzr.DesktopVisualizerActivity;

public final class ImageRequest {

    public final String path;
    public final Content resource;
    public final Uri uri;
    public final Bitmap bitmap;
    /**
     * Copy of the constructor's extras, or null when none were given or they were empty.
     */
    public final Bundle bundle;
    /**
     * A fresh empty Bundle every time, unrelated to the constructor argument.
     */
    public final Bundle extras;

    public boolean spbkEnabled = false;
    public boolean cancelled = false;

    public ImageRequest(final String path, final Content resource,
            final Uri uri, final Bitmap bitmap, final Bundle extras) {
        this.path = path;
        this.resource = resource;
        this.uri = uri;
        this.bitmap = bitmap;
        // Bundle's copy constructor copies the mappings, so later puts on the caller's bundle do
        // not show up here.
        bundle = (extras == null) || extras.isEmpty() ? null : new Bundle(
                extras);
        this.extras = new Bundle();
    }

    public ImageRequest(final String path) {
        this(path, null, null, null, null);
    }

    public ImageRequest(final Content resource) {
        this(null, resource, null, null, null);
    }

    public ImageRequest(final Uri uri) {
        this(null, null, uri, null, null);
    }

    /**
     * Only the bitmap constructor sets spbkEnabled, and only its extras argument reaches the
     * bundle field.
     */
    public ImageRequest(final Bitmap bitmap, final boolean spbkEnabled,
            final Bundle extras) {
        this(null, null, null, bitmap, extras);
        this.spbkEnabled = spbkEnabled;
    }


    /**
     * Builds an ImageRequest from an Intent.
     * 
     * A bitmap may be provided directly in the "icon" or "data" extras.
     * 
     * Otherwise a Uri is taken from:
     * - the getData() of the Intent directly,
     * - a Uri present in the EXTRA_STREAM,
     * - a String (converted to a Uri) present in the EXTRA_STREAM.
     * 
     * When the Uri points to a readable file, its path is used; otherwise
     * the Uri itself is returned.
     */
    public final static ImageRequest fromIntent(
            final DesktopVisualizerActivity activity,
            final Intent intent,
            final boolean isImportant) {

        if (intent == null) return null;

        final Bundle extras = intent.getExtras();

        // A missing extras Bundle or a missing key both give false.
        final boolean spbkEnabled = extras == null ? false : 
            extras.getBoolean("jp.co.telrotia.android.app.dskvzr.addons.spbk", false);

        final Object iconObject = extras == null ? null : extras.get("icon");
        // Bitmap extras are used only when isImportant is true; otherwise both are skipped and the
        // Uri lookup runs.
        if (isImportant && iconObject instanceof Bitmap) {
            final Bitmap bitmap = (Bitmap) iconObject;
            final Bundle bundle = intent == null ? null : getThemeIconBundle(intent);
            return new ImageRequest(bitmap, spbkEnabled, bundle);
        }

        final Object dataObject = extras == null ? null : extras.get("data");
        if (isImportant && dataObject instanceof Bitmap) {
            // A "data" bitmap carries no theme bundle.
            return new ImageRequest((Bitmap) dataObject,spbkEnabled, null);
        }

        Uri uri = intent.getData();
        // EXTRA_STREAM is consulted only when getData is null; a String value is parsed with
        // Uri.parse.
        if (uri == null && extras != null) {
            final Object streamObject = extras.get(Intent.EXTRA_STREAM);
            if (streamObject instanceof Uri) {
                uri = (Uri) extras.get(Intent.EXTRA_STREAM);
            } else if (streamObject instanceof String) {
                uri = Uri.parse((String) streamObject);
            }
        }

        if (uri != null) {
            try {
                String path = null;
                if (uri != null && "media".equals(uri.getAuthority())) {
                    path = StorageUriChecker.queryDataPath(activity, uri);
                }
                if (isReadableFile(path)) {
                    return new ImageRequest(path);
                }
                path = uri.getPath();
                if (isReadableFile(path)) {
                    return new ImageRequest(path);
                }
            } catch (final Exception e) {
                // Fall back to returning the Uri itself.
            }

            // Reached when neither candidate path is a readable file or when a lookup threw.
            return new ImageRequest(uri);
        }

        // Null when no bitmap was taken and no Uri was found.
        return null;
    }

    /**
     * Reads the theme icon description from an ADW dock resource name, or
     * else from the "thr_" extras.
     */
    private static Bundle getThemeIconBundle(final Intent intent) {
        Bundle bundle = null;
        if (intent != null) {
            final String packageName = intent.getStringExtra("org.adw.launcher.docks.PACKAGE_NAME");
            final String resourceName = intent.getStringExtra("org.adw.launcher.docks.RESOURCE_NAME");
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(resourceName)) {
                // With package "pkg" and resource "pkg:drawable/dock", the icon name becomes
                // "dock"; a resource equal to the bare prefix is rejected.
                final String prefix = packageName + ":drawable/";
                if (resourceName.startsWith(prefix) && !resourceName.equals(prefix)) {
                    final String iconName = resourceName.substring(prefix.length());
                    bundle = new Bundle();
                    bundle.putString("thr_pkgname", packageName);
                    bundle.putString("thr_icnname", iconName);
                }
            }
        }
        // The "thr_" extras are read only when the dock pair produced nothing.
        if (bundle == null) {
            final String packageName = intent.getStringExtra("thr_pkgname");
            if (!TextUtils.isEmpty(packageName)) {
                final Bundle themeBundle = new Bundle();
                themeBundle.putString("thr_pkgname", packageName);
                final String iconName = intent.getStringExtra("thr_icnname");
                if (!TextUtils.isEmpty(iconName)) {
                    themeBundle.putString("thr_icnname", iconName);
                }
                final String backgroundName = intent.getStringExtra("thr_bgname");
                if (!TextUtils.isEmpty(backgroundName)) {
                    themeBundle.putString("thr_bgname", backgroundName);
                }
                // Only the package name alone is not enough.
                if (themeBundle.size() > 1) {
                    bundle = themeBundle;
                }
            }
        }
        return bundle;
    }

    private static boolean isReadableFile(final String path) {
        if ((path == null) || (path.length() <= 0)) {
			return false;
		}

        final File file = new File(path);
        // The path must exist, be a regular file rather than a directory, and be readable.
        return file.exists() && file.isFile() && file.canRead();
    }

    /**
     * The stored Uri wins, a path becomes a file Uri, and requests built from only a resource or
     * bitmap return null.
     */
    public final Uri getUri() {
        Uri uri = this.uri;

        if (uri != null) return uri;

        if (path != null) {
            uri = Uri.fromFile(new File(path));
        }

        return uri;
    }

    public final Bitmap loadBitmap(final Context context, 
    		final LoadOptions options) {
        if (bitmap != null) {
            // Returns a mutable ARGB_8888 copy, so callers can draw on it without touching the
            // held bitmap.
            return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        BitmapLoader loader = null;

        // Sources are tried in the order path, resource, Uri; with none set, loader stays null and
        // the method returns null.
        if (path != null) {
            loader = BitmapDecoder.decode(context, path, options);
        } else if (resource != null) {
            loader = new BitmapLoader();
            loader.init(context, new BitmapDecoder.BitmapSource(context,
                    new BitmapLoaderListener(loader), resource), options);
        } else if (uri != null) {
    		loader = BitmapDecoder.decode(context, uri, options, 0);
        }

        if (loader == null) return null;
        
        return loader.getBitmap();
    }
}
