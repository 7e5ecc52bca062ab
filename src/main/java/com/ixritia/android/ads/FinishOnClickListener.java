/*
 * Any button of the dialog it is attached to finishes the activity; which button was pressed is
 * ignored.
 */
package com.ixritia.android.ads;

import android.content.DialogInterface;

/** A dialog button that closes VPActivity. */
final class FinishOnClickListener implements DialogInterface.OnClickListener {
    private final VPActivity activity;

    FinishOnClickListener(VPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
