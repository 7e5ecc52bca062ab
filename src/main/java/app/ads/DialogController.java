/*
 * Routes the widget-size dialog's buttons to Callback. Any button but the positive one acts as
 * cancel, which sets RESULT_CANCELED and finishes the weakly held activity if it still exists. The
 * positive button finishes with OK when there is no adapter or no selected item, and otherwise
 * asks for confirmation.
 */
package app.ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Buttons of the widget-size dialogs: OK goes on to the confirmation when a size was changed,
 * cancel closes the screen.
 */
public final class DialogController implements DialogInterface.OnClickListener,
        DialogInterface.OnCancelListener {

    public interface Callback {
        void finishWithOk();

        void showConfirmDialog();

        void showRebootDialog();
    }

    /**
     * adapter and callback are set after construction, and callback must be set before the first
     * click.
     */
    public ProviderListAdapter adapter;
    public Callback callback;
    public final WeakReference<Activity> contextRef;
    /**
     * Holds the progress dialog that ConfirmClickListener shows and later takes back.
     */
    public final AtomicReference<ProgressDialog> progressRef = new AtomicReference<ProgressDialog>();

    public DialogController(Activity activity) {
        this.contextRef = new WeakReference<Activity>(activity);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which != DialogInterface.BUTTON_POSITIVE) {
            onCancel(dialog);
        } else if (adapter == null || adapter.getSelectedItems().isEmpty()) {
            callback.finishWithOk();
        } else {
            callback.showConfirmDialog();
        }
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        final Activity activity = contextRef.get();
        if (activity != null) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }
}
