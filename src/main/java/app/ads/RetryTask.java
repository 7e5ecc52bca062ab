package app.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Work put off while no network is connected: ViewHolder registers it for connectivity changes,
 * and it runs once a network is back.
 */
public abstract class RetryTask extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Runs only while a network is connected; other connectivity broadcasts are ignored.
        if (ViewVisibility.isActive(context)) {
            run();
        }
    }

    protected abstract void run();
}
