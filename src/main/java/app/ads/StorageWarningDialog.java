/*
 * Shows a storage warning alert after the preceding don't-show-again dialog is dismissed, but only
 * if a package flag is set for this app.
 */
package app.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import jp.co.telrotia.android.app.dskvzr.R;

/**
 * AlertDialog for Storage warning dialog.
 *
 */
public final class StorageWarningDialog extends BaseDialogTask
        implements DontShowAgainDialog.DismissCallback {

    /**
     * ctor.
     */
    public StorageWarningDialog() {
        super("f", true);
    }

    @Override
    public void onDismissed(final Context ctx) {
        // The visible flag lets only the first dismissal act; any later call returns at once.
        if (!visible) {
            return;
        }
        visible = false;

        // Any exception from the flag lookup or from building and showing the alert is swallowed,
        // and nothing is shown.
        try {
            PackageManager pm = ctx.getPackageManager();
            boolean show = ShortcutUtils.isPackageFlagSet(pm, ctx.getPackageName());
            if (!show) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle(R.string.a001_sd_warn_title);
            builder.setMessage(R.string.a001_sd_warn_mesg);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
        } catch (Exception e) {
            /* NOP */
        }
    }
}
