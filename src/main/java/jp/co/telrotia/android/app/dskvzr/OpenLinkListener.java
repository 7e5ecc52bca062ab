/*
 * Opens the URL held in the given string resource when a dialog button is clicked, unless the
 * activity is already finishing; the pressed button is not checked.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.content.DialogInterface;

final class OpenLinkListener implements DialogInterface.OnClickListener {
    final DesktopVisualizerActivity activity;
    private final int resId;

    OpenLinkListener(DesktopVisualizerActivity a, int id) {
        super();
        this.activity = a;
        this.resId = id;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!this.activity.isFinishing()) {
            this.activity.openUrlResource(this.resId);
        }
    }
}
