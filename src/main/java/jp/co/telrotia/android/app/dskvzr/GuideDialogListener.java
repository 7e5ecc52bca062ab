/*
 * Acts as the click handler for a dialog whose buttons all end the activity; the page it opens
 * comes from the extlinks_sccreation string resource.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Dialog handler: the neutral button opens the shortcut-creation page, then the activity
 * always finishes, whatever button was pressed.
 */
final class GuideDialogListener implements DialogInterface.OnClickListener {
    final DesktopVisualizerActivity activity;

    GuideDialogListener(DesktopVisualizerActivity a) {
        super();
        this.activity = a;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            Intent it = new Intent(Intent.ACTION_VIEW);

            DesktopVisualizerActivity target = this.activity;
            it.setData(Uri.parse(target.getString(R.string.extlinks_sccreation)));
            // When no activity resolves the view intent, it is retried through a chooser with no
            // title.
            try {
                target.startActivity(it);
            } catch (ActivityNotFoundException e1) {
                Intent chooser = Intent.createChooser(it, null);
                if (chooser != null) {
                    target.startActivity(chooser);
                }
            }
        }
        // finish runs after the launch attempt, so the page is started before the activity closes.
        this.activity.finish();
    }
}
