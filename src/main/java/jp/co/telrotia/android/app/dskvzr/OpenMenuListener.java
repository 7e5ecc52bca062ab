/*
 * Any click on the attached view opens the activity's options menu; the clicked view itself is not
 * inspected.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.view.View;

final class OpenMenuListener implements View.OnClickListener {
    final DesktopVisualizerActivity activity;

    OpenMenuListener(DesktopVisualizerActivity a) {
        super();
        this.activity = a;
    }

    @Override
    public final void onClick(View v) {
        this.activity.openOptionsMenu();
    }
}
