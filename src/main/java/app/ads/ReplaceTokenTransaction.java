package app.ads;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Replaces the row with the given id. The values should carry that same _id, as queryValues
 * builds them.
 */
final class ReplaceTokenTransaction extends WidgetDbHelper.Transaction {
   private final Long id;
   private final ContentValues values;
   final WidgetDbHelper helper;

   ReplaceTokenTransaction(WidgetDbHelper helper, Long id, ContentValues values) {
      super();
      this.helper = helper;
      this.id = id;
      this.values = values;
   }

   @Override
   final boolean execute(SQLiteDatabase database) {
      // The delete comes first so the insert cannot collide on the primary key, and both happen in
      // one transaction.
      database.delete("sense_tokens", "_id=?", new String[]{this.id.toString()});
      database.insert("sense_tokens", null, this.values);
      return true;
   }
}
