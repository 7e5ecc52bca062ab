/*
 * Shows a non-cancelable out-of-date alert with a single OK button. The activity handles that
 * click itself, dismissing the dialog and finishing.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import app.ads.BaseDialogActivity;

/**
 * This class display unlock dialog Activity.
 */
public class UnlockActivity extends BaseDialogActivity implements DialogInterface.OnClickListener {

    @Override
    public Dialog createDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setNeutralButton(getString(android.R.string.ok), this);
        b.setIcon(android.R.drawable.ic_dialog_alert);
        b.setCancelable(false);
        b.setTitle(R.string.zaa0014_outofdate_title);
        b.setMessage(R.string.zaa0014_outofdate_mesg);
        return b.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A click while already finishing does nothing, so finish is not called twice.
        if (isFinishing()) {
            return;
        }

        if (dialog != null) {
            try { dialog.dismiss(); } catch (Exception e) {}
        }
        finish();
    }
}
