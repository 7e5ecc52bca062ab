/*
 * Acts only on the BACKUP action. It creates a WidgetSession from WidgetStore and, when that
 * session reports a support level above zero, hands the intent to getWidgetId. Every other action
 * does nothing.
 */
package jp.co.telrotia.android.app.dskvzr.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ads.WidgetStore;
import app.ads.WidgetSession;

public class SettingBindingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if ("jp.co.telrotia.android.app.dskvzr.action.BACKUP".equals(action)) {
            final WidgetSession session = WidgetStore.createConfigManager(context);
            if (session.getSupportLevel(context) <= 0) return;
            session.getWidgetId(context, intent);
        }
    }
}
