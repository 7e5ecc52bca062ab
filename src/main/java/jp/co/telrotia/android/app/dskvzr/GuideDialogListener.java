package jp.co.telrotia.android.app.dskvzr;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Dialog handler: the neutral button (-3) opens the shortcut-creation page, then the activity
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
        if (which == -3) {
            Intent it = new Intent("android.intent.action.VIEW");

            DesktopVisualizerActivity target = this.activity;
            String url = target.getString(R.string.extlinks_sccreation);
            Uri data = Uri.parse(url);
            it.setData(data);

            target = this.activity;
            try {
                target.startActivity(it);
            } catch (ActivityNotFoundException e1) {
                // The chooser gets no title.
                String title = null;
                Intent chooser = Intent.createChooser(it, title);
                if (chooser != null) {
                    target.startActivity(chooser);
                }
            }
        }
        this.activity.finish();
    }
}
