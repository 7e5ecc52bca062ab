/*
 * Answers a shortcut permission dialog for the activity passed in. onBroadcast records an intent
 * under this object's lock. onSelected finishes the activity if no intent has arrived yet, and
 * otherwise shows dialog 1112. onCanceled always finishes. The lock keeps the read in onSelected
 * consistent with a write from onBroadcast on another thread.
 */
package app.ads;

import android.app.Activity;
import android.content.Intent;

import jp.co.telrotia.android.app.dskvzr.DesktopVisualizerActivity;

public final class Host implements ShortcutPermissionDialog.SentListener {
    private final Activity activity;
    private Intent resultIntent;

    public Host(DesktopVisualizerActivity context) {
        this.activity = context;
    }

    @Override
    public final void onSelected(Intent intent) {
        boolean flag;
        synchronized (this) {
            flag = this.resultIntent == null;
        }
        if (flag) {
            this.activity.finish();
        } else {
            this.activity.showDialog(1112);
        }
    }

    @Override
    public final void onCanceled() {
        this.activity.finish();
    }

    @Override
    public final void onBroadcast(Intent intent) {
        synchronized (this) {
            this.resultIntent = intent;
        }
    }
}
