/*
 * Transaction that deletes the sense_tokens rows matching a selection string when it is run
 * through WidgetDbHelper.execute.
 */
package app.ads;

import android.database.sqlite.SQLiteDatabase;

final class DeleteTokensTransaction extends WidgetDbHelper.Transaction {
   private final String selection;
   final WidgetDbHelper helper;

   DeleteTokensTransaction(WidgetDbHelper helper, String selection) {
      super();
      this.helper = helper;
      this.selection = selection;
   }

   @Override
   final boolean execute(SQLiteDatabase database) {
      // The selection takes no bind arguments, and a null selection deletes every row; returning
      // true lets the transaction commit.
      database.delete("sense_tokens", this.selection, null);
      return true;
   }
}
