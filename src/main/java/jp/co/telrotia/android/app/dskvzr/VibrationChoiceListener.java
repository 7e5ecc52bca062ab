/*
 * Stores the chosen item index from a choice dialog as the activity's vibrationType and refreshes
 * its label. The dialog is dismissed first, with any dismiss error ignored.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.content.DialogInterface;

final class VibrationChoiceListener implements DialogInterface.OnClickListener {
    final DesktopVisualizerActivity activity;

    VibrationChoiceListener(DesktopVisualizerActivity a) {
        super();
        this.activity = a;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
        }
        this.activity.vibrationType = which;
        this.activity.updateVibrationLabel();
    }
}
