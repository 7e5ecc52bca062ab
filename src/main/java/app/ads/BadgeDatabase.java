/*
 * Stores badge rows in a local SQLite table "badges" with an integer _id primary key and two text
 * columns, b and t. The constructor opens a writable database at once through the nested helper,
 * so creation errors surface there. The insert and delete methods turn any exception into a return
 * of 0 instead of throwing. finalize clears both fields first, then closes the helper and the
 * database, each in its own try so one failure does not skip the other.
 */
package app.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class BadgeDatabase {
    /**
     * Default columns that BadgeProvider.query uses when its caller passes a null projection.
     */
    static final String[] projection = new String[] { "_id", "b" };
    SQLiteDatabase db;
    private BadgeOpenHelper opener;

    BadgeDatabase(Context context) {
        opener = new BadgeOpenHelper(context, "badges.db", 1);
        // On first open this creates badges.db and runs onCreate; any failure here is not caught.
        db = opener.getWritableDatabase();
    }

    @Override
    protected final void finalize() throws Throwable {
        try {
            final BadgeOpenHelper open1 = opener;
            final SQLiteDatabase db1 = db;
            // Clearing the fields before closing means any later use sees null rather than a
            // closed handle.
            opener = null;
            db = null;
            try {
                if (open1 != null) {
                    open1.close();
                }
            } catch (Exception ignored) { }
            try {
                if (db1 != null) {
                    db1.close();
                }
            }  catch (Exception ignored) { }
        } finally {
            super.finalize();
        }
    }

    static final class BadgeOpenHelper extends SQLiteOpenHelper {
        BadgeOpenHelper(Context context, String name, int version) {
            super(context, name, null, 1);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            // Because _id is the primary key, inserting a duplicate _id makes insertOrThrow throw,
            // which insertBadge reports as 0.
            db.execSQL("create table badges (_id integer, b text, t text, primary key(_id))");
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrading discards every stored badge and rebuilds an empty table.
            db.execSQL("drop table if exists badges");
            onCreate(db);
        }
    }

    final long insertBadge(ContentValues values) {
        try {
            // Returns the new row id; any failure, including a duplicate _id, becomes 0.
            return db.insertOrThrow("badges", null, values);
        } catch (Exception e) {
            return 0;
        }
    }

    final int deleteBadge(String textId) {
        try {
            // The id is bound as a selection argument, and the result is the number of rows
            // removed, 0 when none match.
            return db.delete("badges", "_id=?", new String[] { textId});
        } catch (Exception e) {
            return 0;
        }
    }

    final int deleteAll() {
        try {
            return db.delete("badges", null, null);
        } catch (Exception e) {
            return 0;
        }
    }
}
