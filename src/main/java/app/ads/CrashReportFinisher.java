/*
 * Closes the crash-report dialog's host activity when one of its buttons is clicked, and ignores
 * any exception that finishing the activity throws.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import jp.co.telrotia.android.app.dskvzr.DesktopVisualizerActivity;

public final class CrashReportFinisher implements DialogInterface.OnClickListener {

    public CrashReportFinisher(
            final CrashReporter2 reporter, final DesktopVisualizerActivity activity) {
        this.reporter = reporter;
        this.activity = activity;
    }

    final CrashReporter2 reporter;
    private final Context activity;

    @Override
    public final void onClick(
            final DialogInterface dialog, final int which) {
        // The activity is stored as a Context, so it is cast back to Activity here. The button
        // index is not checked, so every button finishes it.
        try {
            ((Activity)activity).finish();
        } catch (final Exception ex) {
            // nop
        }
    }

}
