/*
 * Relaunches an entry resolved from the activity's picker history, starting the pair's intent for
 * a result with its stored request code.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.content.Intent;
import android.view.View;

import app.ads.ActivityResultTracker;
import app.ads.PlacementResult;

final class PickerHistoryListener implements View.OnClickListener {
    final DesktopVisualizerActivity activity;

    PickerHistoryListener(DesktopVisualizerActivity a) {
        super();
        this.activity = a;
    }

    @Override
    public final void onClick(View v) {
        ActivityResultTracker tracker = this.activity.piHistory;
        if (tracker == null) return;

        PlacementResult ci = tracker.resolveResult(this.activity);
        if (ci == null) return;

        // A null tracker, a null result or a missing half ends the click silently. Unlike the
        // action history, there is no direct result path, and launch errors are swallowed.
        if (ci.first != null) {
            if (ci.second == null) return;

            Intent intent = (Intent) ci.first;
            int requestCode = (Integer) ci.second;
            try {
                this.activity.startActivityForResult(intent, requestCode);
            } catch (Throwable ignored) {
            }
        }
    }
}
