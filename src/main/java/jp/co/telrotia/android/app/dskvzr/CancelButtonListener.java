/*
 * setResult runs before finish so the caller receives the canceled result. In widget-config mode
 * the extra uses the standard appWidgetId key from app widget configuration.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Cancel button: returns RESULT_CANCELED, with the widget id in widget mode, then
 * finishes.
 */
final class CancelButtonListener implements View.OnClickListener {
    final DesktopVisualizerActivity activity;

    CancelButtonListener(DesktopVisualizerActivity a) {
        super();
        this.activity = a;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.isWidgetConfig) {
            Intent it = new Intent();
            it.putExtra("appWidgetId", this.activity.widgetId);
            this.activity.setResult(Activity.RESULT_CANCELED, it);
        } else {
            this.activity.setResult(Activity.RESULT_CANCELED);
        }
        this.activity.finish();
    }
}
