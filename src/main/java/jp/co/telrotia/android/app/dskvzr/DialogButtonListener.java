/*
 * Maps the clicked view's id through a shared table to a dialog id and opens that dialog with
 * showDialogSafely.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.util.SparseIntArray;
import android.view.View;

final class DialogButtonListener implements View.OnClickListener {
    final DesktopVisualizerActivity activity;
    private final SparseIntArray dialogIds;

    DialogButtonListener(DesktopVisualizerActivity a, SparseIntArray ids) {
        super();
        this.activity = a;
        this.dialogIds = ids;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Ids missing from the table read as 0, so unmapped views, and views mapped to 0, open
        // nothing.
        int dialogId = this.dialogIds.get(id, 0);
        if (dialogId != 0) {
            this.activity.showDialogSafely(dialogId);
        }
    }
}
