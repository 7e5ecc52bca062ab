/*
 * Dialog click handler that dismisses the label-background chooser, stores the picked index as
 * labelBgType and refreshes the owner's label.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.content.DialogInterface;

final class LabelBgChoiceListener implements DialogInterface.OnClickListener {
    final DesktopVisualizerActivity owner;

    LabelBgChoiceListener(DesktopVisualizerActivity activity) {
        owner = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (dialogInterface != null) {
            try {
                dialogInterface.dismiss();
            }
            catch (Exception ex) {}
        }
        // Failures in dismiss are ignored, so the choice is still stored.
        owner.labelBgType = which;
        owner.updateLabelBgLabel();
    }
}
