/*
 * Fronts CacheDatabase with URI-based calls under one authority. It holds the context through
 * AppContextHolder, and each call returns early once that context is gone. The database opens
 * lazily inside synchronized methods. Deleting the "all" URI closes the database and removes its
 * files, while other deletes remove rows for one package. query filters rows by owner key and
 * locale taken from the URI path.
 */
package app.ads;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

public final class CacheProvider {

	public final AppContextHolder contextRef;
	private CacheDatabase dbHelper;
	private final String authority;
	private AtomicReference<WeakReference<UriMatcher>> matcherRef
		= new AtomicReference<WeakReference<UriMatcher>>();

	public CacheProvider(Context context, String authority) {
		this.contextRef = new AppContextHolder(context);
		this.authority = authority;
	}

	public final UriMatcher getMatcher()
	{
		UriMatcher matcher = null;
		{
			WeakReference<UriMatcher> ref = matcherRef.get();
			matcher = ref == null ? null : ref.get();
		}
		if (matcher == null) {
			matcher = new UriMatcher(UriMatcher.NO_MATCH);
			matcher.addURI(authority, "all", 1);
			matcher.addURI(authority, "list/*/*", 2);
			matcher.addURI(authority, "package/*", 2);
			matcherRef.set(new WeakReference<UriMatcher>(matcher));
		}
		return matcher;
	}
	
	/**
	 * Returns false when the context is gone or when opening the database throws; a success leaves
	 * the database open for later calls.
	 */
	public final boolean tryOpen() {
		boolean res = true;
		Context c = contextRef.get();
		if (c == null) return false;
		try {
			getDatabase(c);
		} catch (Exception e) {
			res = false;
		}
		return res;
	}

	private synchronized CacheDatabase getDatabase(Context c) {
		if (dbHelper == null) {
			dbHelper = new CacheDatabase(c);
		}
		return dbHelper;
	}

	/**
	 * With a context the database is closed and its files deleted; without one the reference is
	 * only dropped, and the next call opens a fresh database.
	 */
	private synchronized void closeDatabase(Context c) {
		if (dbHelper == null) return;
		if (c != null) {
			dbHelper.release();
			// self-destruct
			WebViewCacheCleaner.deleteDatabaseFiles(c, "cache.db");
		}
		dbHelper = null;
	}

	// insert() inserts a record into the cache table.
	public final long insert(ContentValues entry) {
		// Returns -1 when the context is gone or opening throws, while a failed insert inside
		// insertRow yields 0.
		long id = -1;
		Context c = contextRef.get();
		if (c == null) return -1;
		try {
			CacheDatabase helper = getDatabase(c);
			id = helper.insertRow(entry);
		} catch (Exception ignored) {}
		return id;
	}
	
	public final int delete(Uri url)
	{
		int updated = 0;
		Context c = contextRef.get();
		if (c == null) return updated;
		try {
			UriMatcher matcher = getMatcher();
			int match = matcher.match(url);
			// Code 1 ("all") removes the whole cache and returns 0. Every other result, including
			// NO_MATCH, is treated as a per-package delete.
			if (match == 1)
			{
				closeDatabase(c);
			}
			else
			{
				// The package is the second path segment: "package/com.example" gives
				// "com.example", and "list/en/x" gives "en". A path with one segment throws and
				// the method returns 0.
				String packageName = url.getPathSegments().get(1);
				CacheDatabase helper = getDatabase(c);
				updated = helper.deleteRow(packageName);
			}
		} catch (Exception ignored) {}
		return updated;
	}

	// query() queries the cache table by the second and third path segments
	public final Cursor query(Uri url, String[] projection) {
		Cursor c = null;
		Context con = contextRef.get();
		if (con == null) return null;
		try {
			String locale = url.getPathSegments().get(1);
			String ownerKey = url.getPathSegments().get(2);
			CacheDatabase helper = getDatabase(con);
			SQLiteDatabase db = helper.db;
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("cache");
			// The argument order has to match the placeholders: owner key for "a" and locale for
			// "lo".
			String[] selArgs = new String[]{ ownerKey, locale };
			c = qb.query(db, projection, "a = ? " + " AND lo = ?", selArgs,
					null, null, null);
		} catch (Exception ignored) {}
		return c;
	}
}
