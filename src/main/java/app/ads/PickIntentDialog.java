/*
 * A chooser dialog for picking an activity. When the selected entry carries a nested "pickIntent"
 * extra, that picker is launched for a result aimed at the chosen component instead of starting
 * the component itself; any other selection is handled by the base dialog.
 */
package app.ads;

import android.content.DialogInterface;
import android.content.Intent;

import jp.co.telrotia.android.app.dskvzr.DesktopVisualizerActivity;

/**
 * Activity chooser.
 */
public final class PickIntentDialog extends BadgeConfigDialog {

    public PickIntentDialog(DesktopVisualizerActivity context,
            BadgeConfigDialog.BroadcastListener caller, int contextProfile,
            Intent... bundleIntents) {
        super(context, caller, contextProfile, bundleIntents);
    }

    private Runnable pendingAction;

    @Override
    protected final boolean onItemSelected(DialogInterface dialog, Intent bundle) {
        final Intent pickIntent = (Intent) bundle.getParcelableExtra("pickIntent");
        // The request code comes from the entry's "request" extra and falls back to
        // defaultRequestCode when that extra is absent.
        final int requestCode = bundle.getIntExtra("request", defaultRequestCode);

        if (pickIntent != null) { // 選ばれたActivityを指定してピッカーを起動する
            // The picker learns which activity was chosen through its "target" extra, which is set
            // to the selected entry's component. Returning true reports the selection as handled.
            pickIntent.putExtra("target", bundle.getComponent());
            launchForResult(pickIntent, requestCode, this);
            return true;
        } else
            return super.onItemSelected(dialog, bundle);
    }

    @Override
    protected final void startTarget(final Intent target, final String tempFilePath) {
        if (pendingAction != null) pendingAction.run();
        else
            super.startTarget(target, tempFilePath);
    }
}
