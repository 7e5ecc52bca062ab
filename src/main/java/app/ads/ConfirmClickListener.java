/*
 * Applies the widget-provider choices once OK is pressed. It shows a non-cancellable progress
 * dialog, then writes each item's checked state as enabled or disabled on a new thread. Back on
 * the UI thread, it dismisses the progress and asks the controller's callback for the reboot
 * dialog. The progress dialog is shared through controller.progressRef, and getAndSet(null) lets
 * only one taker dismiss it.
 */
package app.ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import java.util.List;

import jp.co.telrotia.android.app.dskvzr.R;

/**
 * On OK, switches each changed widget provider to its checked state on a worker thread, then
 * shows the reboot notice.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final DialogController controller;
    private final PackageManager pm;
    private final List<ProviderListAdapter.Item> items;

    public ConfirmClickListener(DialogController controller, PackageManager pm,
            List<ProviderListAdapter.Item> items) {
        this.controller = controller;
        this.pm = pm;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The controller holds the activity weakly. Once the activity is gone, nothing is started.
        final Activity activity = controller.contextRef.get();
        if (activity == null) {
            return;
        }
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setCancelable(false);
        progress.setTitle(R.string.zaa0011_title_processing);
        progress.setMessage(activity.getString(R.string.zaa0011_mesg_processing));
        progress.show();
        // Stored where the UI-thread step below can take it back.
        controller.progressRef.set(progress);

        new Thread(new Runnable() {
            @Override
            public final void run() {
                for (ProviderListAdapter.Item item : items) {
                    // Every item in the list is written, checked or not. DONT_KILL_APP keeps this
                    // app's process running while its own components change.
                    pm.setComponentEnabledSetting(item.component,
                            item.checked ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                                         : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        final ProgressDialog shown = controller.progressRef.getAndSet(null);
                        if (shown != null) {
                            // dismiss can throw once the window is gone, and that error is
                            // ignored.
                            try { shown.dismiss(); } catch (Exception ignored) { }
                        }
                        // The reboot notice is skipped when the activity is already finishing.
                        if (!activity.isFinishing()) {
                            controller.callback.showRebootDialog();
                        }
                    }
                });
            }
        }).start();
    }
}
