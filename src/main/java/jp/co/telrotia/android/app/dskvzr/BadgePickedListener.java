/*
 * Receives the outcome of the badge dialog: a selection is stored as the activity's
 * pendingBadgeIntent, and a cancel leaves all state as it was.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.content.Intent;

import app.ads.BadgeConfigDialog;

final class BadgePickedListener implements BadgeConfigDialog.BroadcastListener {
    final DesktopVisualizerActivity activity;

    BadgePickedListener(DesktopVisualizerActivity a) {
        super();
        this.activity = a;
    }

    @Override
    public final void onSelected(Intent intent) {
        this.activity.pendingBadgeIntent = intent;
    }

    @Override
    public final void onCanceled() {
    }
}
