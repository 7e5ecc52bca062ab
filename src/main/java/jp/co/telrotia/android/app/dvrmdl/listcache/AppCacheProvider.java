/*
 * Exposes a list cache as a content provider by passing calls to a CacheProvider. onCreate creates
 * that helper for the authority string, so every other method relies on onCreate having run first.
 * Selection, selection arguments and sort order are ignored, and update changes no rows.
 */
package jp.co.telrotia.android.app.dvrmdl.listcache;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.ads.CacheProvider;

public class AppCacheProvider extends ContentProvider {
    private CacheProvider cacheHelper;

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return cacheHelper.delete(uri);
    }

    @Override
    public String getType(final Uri uri) {
        // The helper holds the context through a reference, so a context that is already gone
        // makes the type null.
        final Context context = cacheHelper.contextRef.get();
        if (context == null) return null;
        final int code = cacheHelper.getMatcher().match(uri);
        switch (code) {
            case 1:
            case 2:
                // Match codes 1 and 2 share one directory type, such as
                // "vnd.android.cursor.dir/vnd.<package>". Any other code has no type.
                return "vnd.android.cursor.dir/vnd." + context.getPackageName();
            default:
                return null;
        }
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        final StringBuilder builder = new StringBuilder();
        builder.append("content://");
        builder.append("jp.co.telrotia.android.app.dvrmdl.appcacheprovider/");
        // Whatever the helper returns after inserting is appended after the authority to form the
        // returned content URI.
        builder.append(cacheHelper.insert(values));
        return Uri.parse(builder.toString());
    }

    @Override
    public boolean onCreate() {
        cacheHelper = new CacheProvider(getContext(), "jp.co.telrotia.android.app.dvrmdl.appcacheprovider");
        // The provider counts as created only when the helper opens its storage.
        return cacheHelper.tryOpen();
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
                        final String[] selectionArgs, final String sortOrder) {
        return cacheHelper.query(uri, projection);
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection,
                      final String[] selectionArgs) {
        return 0;
    }
}
