/*
 * Finishes the activity whenever the attached dialog is canceled, such as by the back key, so
 * cancelling the dialog also closes the screen.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.content.DialogInterface;

final class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    final DesktopVisualizerActivity activity;

    FinishOnCancelListener(DesktopVisualizerActivity a) {
        super();
        this.activity = a;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }
}
