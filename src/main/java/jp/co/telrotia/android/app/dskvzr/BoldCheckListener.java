/*
 * Calls updateLabelStyle on every toggle of the bold checkbox, ignoring both the button and the
 * new checked value.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.widget.CompoundButton;

public final class BoldCheckListener implements CompoundButton.OnCheckedChangeListener {
    final DesktopVisualizerActivity activity;

    BoldCheckListener(DesktopVisualizerActivity a) {
        super();
        this.activity = a;
    }

    @Override
    public final void onCheckedChanged(CompoundButton b, boolean checked) {
        this.activity.updateLabelStyle();
    }
}
