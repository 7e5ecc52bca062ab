package jp.co.telrotia.android.app.dskvzr;

import android.content.Intent;
import android.view.View;

/**
 * Cancel button: returns result 0 (RESULT_CANCELED), with the widget id in widget mode, then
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
        DesktopVisualizerActivity target = this.activity;
        boolean widgetMode = target.isWidgetConfig;
        if (widgetMode) {
            Intent it = new Intent();
            int widgetId = this.activity.widgetId;
            it.putExtra("appWidgetId", widgetId);
            int resultCode = 0;
            this.activity.setResult(resultCode, it);
        } else {
            int resultCode = 0;
            this.activity.setResult(resultCode);
        }
        this.activity.finish();
    }
}
