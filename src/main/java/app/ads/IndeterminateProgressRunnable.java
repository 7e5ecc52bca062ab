/*
 * Shows or hides an activity's indeterminate progress indicator when run, with the visibility
 * fixed at construction; any exception from that call is swallowed.
 */
package app.ads;

import android.app.Activity;
import android.app.ListActivity;

public final class IndeterminateProgressRunnable implements Runnable {
    private final Activity activity;
    private final boolean visible;

    public IndeterminateProgressRunnable(ListActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public final void run() {
        try {
            this.activity.setProgressBarIndeterminateVisibility(this.visible);
        } catch (Exception e) {
        }
    }
}
