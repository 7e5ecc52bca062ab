/*
 * Clicking empties the activity's shortcut label text field; nothing else about the shortcut is
 * touched here.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.view.View;

final class ClearLabelListener implements View.OnClickListener {
    final DesktopVisualizerActivity activity;

    ClearLabelListener(DesktopVisualizerActivity a) {
        super();
        this.activity = a;
    }

    @Override
    public final void onClick(View v) {
        this.activity.shortcutText.setText("");
    }
}
