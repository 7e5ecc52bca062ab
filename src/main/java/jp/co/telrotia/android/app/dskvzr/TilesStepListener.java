/*
 * Steps the tiles number field by one: the down button's id subtracts, and any other view adds.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.view.View;
import android.widget.EditText;

final class TilesStepListener implements View.OnClickListener {
    final DesktopVisualizerActivity activity;
    private final EditText editText;

    TilesStepListener(DesktopVisualizerActivity a, EditText text) {
        super();
        this.activity = a;
        this.editText = text;
    }

    @Override
    public final void onClick(View v) {
        int delta = v.getId() == R.id.a0038_tiles_edit_down ? -1 : 1;
        int current = 0;
        // Unparsable text leaves current at 0, so the field is set to 0. Results outside 0..999
        // are dropped: 999 plus one gives 1000, and the field stays at 999.
        try {
            current = Integer.parseInt(this.editText.getText().toString()) + delta;
        } catch (Exception ignored) {
        }
        if (current >= 0 && current <= 999) {
            DesktopVisualizerActivity.setIntText(this.editText, current);
        }
    }
}
