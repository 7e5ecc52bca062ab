/*
 * Calls updateDialCheck on every toggle of its checkbox, ignoring the checked value;
 * BridgeCheckListener triggers the same update.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.widget.CompoundButton;

final class DialCheckListener implements CompoundButton.OnCheckedChangeListener {
    final DesktopVisualizerActivity activity;

    DialCheckListener(DesktopVisualizerActivity a) {
        super();
        this.activity = a;
    }

    @Override
    public final void onCheckedChanged(CompoundButton b, boolean checked) {
        this.activity.updateDialCheck();
    }
}
