/*
 * Dialog listener that triggers a widget refresh: onClick dismisses the dialog, may first clear a
 * provider's data, broadcasts a refresh intent and shows a toast if the activity still exists.
 * createRefreshIntent builds that intent with the current default preferences packed as a bundle.
 * showNotification puts the same intent behind an ongoing notification whose presence follows a
 * flag in the "changing" preferences.
 */
package app.ads;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import jp.co.telrotia.android.app.dskvzr.R;

public final class RefreshClickListener implements DialogInterface.OnClickListener {

    private final WeakReference<Activity> activityRef;
    private final Context context;
    public final SharedPreferences prefs;
    public final String modifyKey;

    /**
     * @param context
     *            Activityでも良いし、普通のContextでもいい
     */
    public RefreshClickListener(Context context) {
        // An Activity is held only weakly and replaced by its application context, so this
        // listener does not keep the activity alive.
        WeakReference<Activity> ref = null;
        if (context instanceof Activity) {
            ref = new WeakReference<Activity>((Activity) context);
            context = ((Activity) context).getApplicationContext();
        }
        this.activityRef = ref;
        this.context = context;
        this.prefs = context.getSharedPreferences("changing",
                Context.MODE_PRIVATE);
        this.modifyKey = context.getString(R.string.pkey_modify);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception ignore) {
        }
        // Only which == 1 sets modify; every other value, including the negative button constants
        // such as BUTTON_POSITIVE, gives false.
        final boolean modify = which == 1;
        // When hasSourceBounds is true, every row behind the provider's delete URI is removed
        // first, since the selection is null.
        if (DeviceCapabilities.hasSourceBounds()) {
            final Uri uri = Uri.parse("content://jp.co.telrotia.android.app.dskvzr.badgesprovider/delete");
            this.context.getContentResolver().delete(uri, null, null);
        }
        final Intent intent = createRefreshIntent(this.context, modify);
        this.context.sendBroadcast(intent);
        Activity a = null;
        WeakReference<Activity> ref = this.activityRef;
        // The toast appears only if the weakly held activity is still reachable; runOnUiThread
        // runs it at once on the UI thread and posts it from any other thread.
        if (ref != null && (a = ref.get()) != null) {
            final BackgroundWorker.ToastRunnable r = new BackgroundWorker.ToastRunnable(a,
                    R.string.zaa0009_refreshing, Toast.LENGTH_SHORT);
            a.runOnUiThread(r);
        }
    }

    /**
     * Builds an explicit broadcast to the widget refresher component carrying the modify flag and
     * the default shared preferences as bundled by WidgetHelper.loadPreferences.
     */
    public static Intent createRefreshIntent(Context context, boolean modify) {
        final Intent intent = new Intent("jp.co.telrotia.android.app.dskvzr.ACTION_REFRESH");
        intent.putExtra("modify", modify);
        intent.setClass(context, ComponentRefs.widgetRefresher);
        final SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        final Bundle opts = WidgetHelper.loadPreferences(context,
                defaultPrefs);
        intent.putExtra("prefs", opts);
        return intent;
    }

    /**
     * @param originPrefs
     *            when given, replaces the "prefs" extra of the refresh intent
     */
    public final void showNotification(Context context,
            Bundle originPrefs) {
        // The flag under modifyKey in the "changing" file, false when absent, decides whether the
        // ongoing notification is shown or cancelled.
        if (this.prefs.getBoolean(this.modifyKey, false)) {
            final NotificationHelper update = new NotificationHelper(context,
                    NotificationHelper.ID_MAIN);
            final String ticker = context.getString(R.string.zaa0009_ticker);
            update.icon = R.drawable.zaa0008_notice;
            update.ticker = ticker;
            final Intent i = createRefreshIntent(context, false);
            if (originPrefs != null && originPrefs != null) {
                i.putExtra("prefs", originPrefs);
            }
            // FLAG_CANCEL_CURRENT replaces any earlier matching pending intent with request code
            // 0, so the new prefs extra is used; tapping sends the refresh with modify false.
            final PendingIntent intent = PendingIntent.getBroadcast(context, 0,
                    i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            final String title = context.getString(R.string.zaa0009_title);
            final String text = context.getString(R.string.zaa0009_text);
            update.title = title;
            update.text = text;
            update.contentIntent = intent;
            update.flags |= Notification.FLAG_ONGOING_EVENT;
            update.build();
        } else {
            NotificationHelper.cancel(context, NotificationHelper.ID_MAIN);
        }
    }
}
