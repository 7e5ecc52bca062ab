/*
 * Dialog click handler that dismisses the effect chooser, stores the picked index as the owner's
 * effect type and refreshes its label.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.content.DialogInterface;

final class EffectChoiceListener implements DialogInterface.OnClickListener {
    final DesktopVisualizerActivity owner;

    EffectChoiceListener(DesktopVisualizerActivity activity) {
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
        // Index 4 is stored as -1; any other index is stored unchanged, so 2 stays 2.
        owner.effectType = ((which == 4) ? -1 : which);
        owner.updateEffectLabel();
    }
}
