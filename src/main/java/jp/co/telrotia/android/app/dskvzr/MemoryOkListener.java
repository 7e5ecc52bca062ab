package jp.co.telrotia.android.app.dskvzr;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Applies the number typed in the memory dialog: only the positive button counts, and the parsed
 * value becomes the activity's memoryAssign.
 */
final class MemoryOkListener implements DialogInterface.OnClickListener {
    final DesktopVisualizerActivity activity;
    private final EditText editText;

    MemoryOkListener(DesktopVisualizerActivity a, EditText text) {
        super();
        this.activity = a;
        this.editText = text;
    }

    @Override
    public final void onClick(DialogInterface d, int n) {
        if (n != DialogInterface.BUTTON_POSITIVE) return;

        // Empty or non-numeric text throws and is ignored, leaving both memoryAssign and the
        // button unchanged. A negative entry such as -3 keeps the old value but still refreshes
        // the button.
        try {
            n = Integer.parseInt(this.editText.getText().toString());
            if (n >= 0) {
                this.activity.memoryAssign = n;
            }
            this.activity.updateMemoryButton();
        } catch (Exception ignored) {
        }
    }
}
