package jp.co.telrotia.android.app.dskvzr;

import android.view.View;
import android.widget.EditText;

/**
 * Clears the shortcut label text.
 */
final class ClearLabelListener implements View.OnClickListener {
    final DesktopVisualizerActivity activity;

    ClearLabelListener(DesktopVisualizerActivity a) {
        super();
        this.activity = a;
    }

    @Override
    public final void onClick(View v) {
        EditText edit = this.activity.shortcutText;
        String empty = "";
        CharSequence text = empty;
        edit.setText(text);
    }
}
