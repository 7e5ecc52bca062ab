/*
 * Replays an entry chosen from the activity's action history. The tracker resolves a pair holding
 * an intent and an int request code. The click then either passes the intent straight to the
 * activity's own result handling or launches it for a result.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.ads.ActivityResultTracker;
import app.ads.PlacementResult;
import app.ads.WidgetProviders;

final class ActionHistoryListener implements View.OnClickListener {
    final DesktopVisualizerActivity activity;

    ActionHistoryListener(DesktopVisualizerActivity a) {
        super();
        this.activity = a;
    }

    @Override
    public final void onClick(View v) {
        ActivityResultTracker tracker = this.activity.actHistory;
        if (tracker == null) return;

        PlacementResult ci = tracker.resolveResult(this.activity);
        if (ci == null) return;

        // Both halves must be present, because first is cast to Intent and second is unboxed as
        // the request code; if either is missing, the click does nothing.
        if (ci.first == null) return;
        if (ci.second == null) return;

        Intent data = (Intent) ci.first;
        // Intents WidgetProviders.isMainIntent accepts go straight to onActivityResult, with the
        // stored int as request code and RESULT_OK as result, then views refresh.
        if (WidgetProviders.isMainIntent(data)) {
            int requestCode = (Integer) ci.second;
            this.activity.onActivityResult(requestCode, Activity.RESULT_OK, data);
            this.activity.refreshViews();
            return;
        }
        Intent launchIntent = (Intent) ci.first;
        int requestCode = (Integer) ci.second;
        // Any launch failure is swallowed, so the click then has no visible effect.
        try {
            this.activity.startActivityForResult(launchIntent, requestCode);
        } catch (Throwable ignored) {
        }
    }
}
