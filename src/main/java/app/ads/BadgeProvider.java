package app.ads;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

public final class BadgeProvider {
    private final String authority;
    public final AppContextHolder contextRef;
    private BadgeDatabase database;

    /**
     * Atomic so concurrent getMatcher calls see a complete reference; if two threads both rebuild,
     * either matcher works because both are built the same way.
     */
    private AtomicReference<WeakReference<UriMatcher>> matcherRef = new AtomicReference<WeakReference<UriMatcher>>();

    public BadgeProvider(Context context, String authority) {
        contextRef = new AppContextHolder(context);
        this.authority = authority;
    }

    public final UriMatcher getMatcher() {
        final WeakReference<UriMatcher> ref = matcherRef.get();
        UriMatcher matcher = ref == null ? null : ref.get();
        if (matcher == null) {
            matcher = new UriMatcher(UriMatcher.NO_MATCH);
            // Match codes: 1 for id/<x>, 2 for a bare delete, 3 for delete/<x>.
            matcher.addURI(authority, "id/*", 1);
            matcher.addURI(authority, "delete", 2);
            matcher.addURI(authority, "delete/*", 3);
            // cached weakly, rebuilt when collected
            matcherRef.set(new WeakReference<UriMatcher>(matcher));
        }
        return matcher;
    }

    /**
     * Synchronized so concurrent first calls create only one BadgeDatabase.
     */
    private synchronized BadgeDatabase getDatabase(Context context) {
        if (database == null) {
            database = new BadgeDatabase(context);
        }
        return database;
    }

    public final long insert(ContentValues values) {
        final Context context = contextRef.get();
        if (context == null) return -1;

        try {
            return getDatabase(context).insertBadge(values);
        } catch (Exception e) {
            return -1;
        }
    }

    public final int delete(Uri uri) {
        final Context context = contextRef.get();
        if (context == null) return 0;

        try {
            int matchCode = getMatcher().match(uri);
            // Code 2 is the bare delete path, which removes every row.
            if (matchCode == 2) {
                return getDatabase(context).deleteAll();
            }
            // Every other URI, unmatched ones included, uses its second path segment as the id, so
            // delete/42 deletes _id "42"; a URI with fewer than two segments throws and returns 0.
            final String textId = uri.getPathSegments().get(1);
            return getDatabase(context).deleteBadge(textId);
        } catch (Exception e) {
            return 0;
        }
    }

    public final Cursor query(Uri uri, String[] projection) {
        final Context context = contextRef.get();
        if (context == null) return null;

        try {
            // For id/7 this yields "7"; a shorter path throws and the method returns null.
            final String textId = uri.getPathSegments().get(1);
            final BadgeDatabase badgeDatabase = getDatabase(context);
            final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("badges");
            if (projection == null) {
                projection = BadgeDatabase.projection;
            }
            // The caller owns the returned cursor and must close it.
            return queryBuilder.query(badgeDatabase.db, projection, "_id = ?", new String[] { textId }, null, null, null);
        } catch (Exception e) {
            return null;
        }
    }
}
