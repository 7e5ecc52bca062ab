/*
 * Transaction that moves a token row to another id. It checks that the source row exists, deletes
 * any row at the target id, and then copies the source's cname and token into a new row under the
 * target id, leaving the source row in place.
 */
package app.ads;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

final class MoveTokenTransaction extends WidgetDbHelper.Transaction {
   private final long fromId;
   private final long toId;
   final WidgetDbHelper helper;

   MoveTokenTransaction(WidgetDbHelper helper, long fromId, long toId) {
      super();
      this.helper = helper;
      this.fromId = fromId;
      this.toId = toId;
   }

   @Override
   final boolean execute(SQLiteDatabase database) {
      String selection = "_id = ?";
      String[] selectionArgs = new String[]{Long.toString(this.fromId)};
      Cursor cursor = null;

      try {
         // A missing source row returns false, so WidgetDbHelper.execute ends the transaction
         // without marking it successful.
         if ((cursor = database.query("sense_tokens", WidgetDbHelper.columns, selection, selectionArgs, null, null, null)) == null || !cursor.moveToNext()) {
            return false;
         }
      } finally {
         cursor.close();
      }

      selection = "_id = ?";
      selectionArgs = new String[]{Long.toString(this.toId)};
      // Clearing the target id first keeps the copy from colliding with the primary key.
      database.delete("sense_tokens", selection, selectionArgs);
      // Copies the source row under the target id
      String copySql = "insert into sense_tokens select ?, cname, token from sense_tokens where _id = ?";
      Object[] bindArgs = new Object[]{Long.valueOf(this.toId), Long.valueOf(this.fromId)};
      database.execSQL(copySql, bindArgs);
      return true;
   }
}
