/*
 * Manages a single-table SQLite store of component tokens. open obtains a writable database.
 * execute runs a Transaction subclass inside a database transaction that commits only when the
 * subclass returns true. queryLabel and queryNames read tokens back by component name, and
 * queryValues builds the row that ReplaceTokenTransaction inserts.
 */
package app.ads;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Stores tokens in table sense_tokens, keyed by row id and flattened component name. The caller
 * must open() before any query or transaction and close() after.
 */
final class WidgetDbHelper {
   /**
    * The order matters: queryLabel reads cname at index 1 and token at index 2.
    */
   static final String[] columns = new String[]{"_id", "cname", "token"};
   /**
    * Null before open and after close; execute throws IllegalStateException when it is null or
    * closed.
    */
   SQLiteDatabase database;
   WidgetDbHelper.TokenDbHelper dbHelper;

   WidgetDbHelper(Context context) {
      this.dbHelper = new WidgetDbHelper.TokenDbHelper(context, "sense_tokens.db", 1);
   }

   final void open() {
      this.database = this.dbHelper.getWritableDatabase();
   }

   final void close() {
      this.dbHelper.close();
      this.database = null;
   }

   /**
    * An exception thrown by the transaction skips setTransactionSuccessful, so endTransaction
    * rolls back the changes and the exception propagates to the caller.
    */
   final void execute(WidgetDbHelper.Transaction transaction) {
      if (this.database != null && this.database.isOpen()) {
         this.database.beginTransaction();

         try {
            if (transaction.execute(this.database)) {
               this.database.setTransactionSuccessful();
            }
         } finally {
            this.database.endTransaction();
         }

      } else {
         throw new IllegalStateException("Database not opened.");
      }
   }

   final String queryLabel(long id, ComponentName componentName) {
      // Because _id is the primary key, at most one row matches, and its cname is compared in
      // Java. A different component, or no row, gives null.
      String selection = "_id=" + id;
      Cursor cursor = null;
      String flattenedName = componentName.flattenToShortString();

      try {
         cursor = this.database.query("sense_tokens", columns, selection, null, null, null, null);

         while (cursor != null && cursor.moveToNext()) {
            String storedName = cursor.getString(1);
            if (storedName != null && storedName.equals(flattenedName)) {
               return cursor.getString(2);
            }
         }

         return null;
      } finally {
         if (cursor != null) {
            cursor.close();
         }

      }
   }

   /**
    * The caller's selection must contain exactly one placeholder, which is bound to the flattened
    * component name. The query is distinct, so duplicate tokens appear once, and an empty array is
    * returned when nothing matches.
    */
   final String[] queryNames(ComponentName componentName, String selection) {
      Cursor cursor = null;
      String flattenedName = componentName.flattenToShortString();
      ArrayList tokens = new ArrayList();
      String[] tokenColumns = new String[]{"token"};
      String[] selectionArgs = new String[]{flattenedName};

      try {
         cursor = this.database.query(true, "sense_tokens", tokenColumns, selection, selectionArgs, null, null, null, null);

         while (cursor != null && cursor.moveToNext()) {
            tokens.add(cursor.getString(0));
         }
      } finally {
         if (cursor != null) {
            cursor.close();
         }

      }

      return (String[]) tokens.toArray(new String[tokens.size()]);
   }

   /**
    * Including _id makes an insert of these values recreate the row under that same id.
    */
   static ContentValues queryValues(long id, ComponentName componentName, String token) {
      ContentValues values = new ContentValues();
      values.put("_id", id);
      values.put("cname", componentName.flattenToShortString());
      values.put("token", token);
      return values;
   }

   static final class TokenDbHelper extends SQLiteOpenHelper {
      TokenDbHelper(Context context, String name, int version) {
         // The version argument is unused, and the schema version stays at 1, so onUpgrade runs
         // only if that literal changes.
         super(context, name, null, 1);
      }

      @Override
      public final void onCreate(SQLiteDatabase database) {
         String createSql = "create table sense_tokens (_id integer primary key, cname text not null, token text)";
         database.execSQL(createSql);
      }

      @Override
      public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
         // Upgrading discards every stored token and recreates the empty table.
         database.execSQL("drop table if exists sense_tokens");
         onCreate(database);
      }
   }

   /**
    * execute commits when a subclass returns true and rolls back when it returns false.
    */
   abstract static class Transaction {
      abstract boolean execute(SQLiteDatabase database);
   }
}
