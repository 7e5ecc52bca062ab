/*
 * Only the neutral button acts, viewing the link read from the extlinks_whatsnews string resource;
 * the other buttons are passed through without any action here.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The neutral button opens the what's-new page; the activity stays open.
 */
final class WhatsNewListener implements DialogInterface.OnClickListener {
    final DesktopVisualizerActivity activity;

    WhatsNewListener(DesktopVisualizerActivity a) {
        super();
        this.activity = a;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            Intent it = new Intent(Intent.ACTION_VIEW);

            DesktopVisualizerActivity target = this.activity;
            it.setData(Uri.parse(target.getString(R.string.extlinks_whatsnews)));
            // If no activity resolves the view intent, the same intent is retried through an
            // untitled chooser. Unlike GuideDialogListener, nothing finishes the activity
            // afterward.
            try {
                target.startActivity(it);
            } catch (ActivityNotFoundException e1) {
                Intent chooser = Intent.createChooser(it, null);
                if (chooser != null) {
                    target.startActivity(chooser);
                }
            }
        }
    }
}
