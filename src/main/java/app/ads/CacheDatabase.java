/*
 * Owns the SQLite file "cache.db", whose single table "cache" is keyed by the columns a, lo, p and
 * c. Inserts and deletes swallow every exception and report failure as 0. release closes the
 * helper and the database once, and finalize calls it as a fallback. Any schema version change
 * drops the table and recreates it empty.
 */
package app.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class CacheDatabase {
	static final String[] columns = {
		"p",
		"l"
	};

	SQLiteDatabase db;
	private OpenHelper helper;

	CacheDatabase(Context context) {
		this.helper = new OpenHelper(context, "cache.db", 6);
		// Opening a writable database here can throw, so construction fails outright;
		// CacheProvider.tryOpen catches that case.
		this.db = helper.getWritableDatabase();
	}

	@Override
	protected final void finalize() throws Throwable {
		try {
			release();
		} finally {
			super.finalize();
		}
	}

	/**
	 * The fields are cleared before closing, so a second call, for example from finalize after an
	 * explicit release, finds nothing and does nothing. Afterwards db is null, so insertRow and
	 * deleteRow fail inside their try blocks and return 0.
	 */
	final void release() {
		OpenHelper h = helper;
		SQLiteDatabase db = this.db;
		this.db = null;
		this.helper = null;
		try {
			if (h != null) { h.close(); }
		} catch (Exception ignored) {}
		try {
			if (db != null) { db.close(); }
		} catch (Exception ignored) {}
	}

	final long insertRow(ContentValues entry) {
		long id = 0;
		try {
			// insertOrThrow throws on a duplicate (a, lo, p, c) key. The exception is caught and 0
			// is returned, so 0 signals failure here.
			id = db.insertOrThrow("cache", null, entry);
		} catch (Exception ignored) {}
		return id;
	}

	final int deleteRow(String packageName) {
		int id = 0;
		try {
			// Removes every row for that package across all owners and locales, and returns the
			// number of rows deleted.
			id = db.delete("cache", "p=?",
					new String[] { packageName });
		} catch (Exception ignored) {}
		return id;
	}

	static final class OpenHelper extends SQLiteOpenHelper {
		OpenHelper(Context context, String name, int version) {
			super(context, name, null, 6);
		}
	
		@Override
		public final void onCreate(SQLiteDatabase db) {
			db.execSQL("create table cache ("
					+ "a text, "
					+ "lo text, "
					+ "p text, "
					+ "c text, "
					+ "l text, "
					+ "v integer, "
					+ "primary key(a,lo,p,c)" // composite key
					+ ")");
		}
	
		@Override
		public final void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			// Upgrading keeps no data: the cached rows are discarded and rebuilt later.
			db.execSQL("drop table if exists cache");
			onCreate(db);
		}
	}
}
