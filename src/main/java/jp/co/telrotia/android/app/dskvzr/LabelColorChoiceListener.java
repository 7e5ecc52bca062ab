/*
 * Dialog click handler that dismisses the label-colour chooser, stores the picked index as
 * labelColorType and refreshes the owner's label.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.content.DialogInterface;

final class LabelColorChoiceListener implements DialogInterface.OnClickListener {
    final DesktopVisualizerActivity owner;

    LabelColorChoiceListener(DesktopVisualizerActivity activity) {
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
        owner.labelColorType = which;
        owner.updateLabelColorLabel();
    }
}
