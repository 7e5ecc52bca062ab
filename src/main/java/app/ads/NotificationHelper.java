/*
 * Posts or cancels one notification chosen by a NotificationId. Callers fill the package-private
 * fields (icon, ticker, title, text, content intent, flags) and then call build, which registers
 * the app's channel, builds the notification, adds the extra flags and posts it under the helper's
 * id. cancel removes a posted notification by id without needing a helper.
 */
package app.ads;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import jp.co.telrotia.android.app.dskvzr.R;

public final class NotificationHelper {

    /**
     * Wraps a notification id so callers pick one of the fixed constants below rather than a raw
     * int.
     */
    public final static class NotificationId {

        final int id;

        NotificationId(int v) {
            this.id = v;
        }
    }

    public static final NotificationId ID_MAIN = new NotificationId(100);
    public static final NotificationId ID_SECONDARY = new NotificationId(200);
    public static final NotificationId ID_ALERT = new NotificationId(300);
    public static final NotificationId ID_UPDATE = new NotificationId(400);
    private static final String CHANNEL_ID = "notices";
    private final AppContextHolder contextRef;
    private final int notificationId;
    /**
     * Extra Notification flags OR'ed onto the built notification, e.g. FLAG_ONGOING_EVENT.
     */
    int flags;
    PendingIntent contentIntent;
    CharSequence text;
    CharSequence ticker;
    CharSequence title;
    int icon;

    public NotificationHelper(Context context, NotificationId notificationId) {
        this.contextRef = new AppContextHolder(context);
        this.notificationId = notificationId.id;
    }

    /**
     * A null context or a missing service does nothing, and any failure while cancelling is
     * swallowed.
     */
    public static void cancel(Context context, NotificationId notificationId) {
        try {
            final NotificationManager notificationManager;
            if (context == null) {
                notificationManager = null;
            } else {
                notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }
            if (notificationManager != null) {
                notificationManager.cancel(notificationId.id);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns null when the held context is gone or no NotificationManager is available; a failure
     * in notify is swallowed, so a non-null result does not prove the notification was posted.
     */
    public final Notification build() {
        Context context = this.contextRef.get();
        final NotificationManager notificationManager;
        if (context == null) {
            notificationManager = null;
        } else {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (notificationManager == null) {
            return null;
        }
        // Notifications go out on the app's one channel.
        final NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(channel);
        final Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(this.icon).setTicker(this.ticker).setContentTitle(this.title)
                .setContentText(this.text).setContentIntent(this.contentIntent).build();
        notification.flags |= this.flags;
        try {
            notificationManager.notify(this.notificationId, notification);
        } catch (Exception ignore) {
        }
        return notification;
    }
}
