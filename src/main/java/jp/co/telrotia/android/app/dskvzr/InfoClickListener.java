/*
 * View click handler that forwards each click, with the clicked view, to the owner activity's
 * onInfo.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.view.View;

final class InfoClickListener implements View.OnClickListener {
    final DesktopVisualizerActivity owner;

    InfoClickListener(DesktopVisualizerActivity activity) {
        owner = activity;
    }

    @Override
    public final void onClick(View view) {
        owner.onInfo(view);
    }
}
