package app.ads;

import android.content.DialogInterface;

/**
 * Closing the reboot notice ends the screen with OK.
 */
public final class RebootDismissListener implements DialogInterface.OnDismissListener {
    private final DialogController controller;

    public RebootDismissListener(DialogController controller) {
        this.controller = controller;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Any dismiss, by button or back, ends the screen with OK.
        controller.callback.finishWithOk();
    }
}
