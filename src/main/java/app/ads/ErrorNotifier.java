/*
 * Posts status notifications about widget image loading. onUpdate posts a load-failure alert, at
 * most once per instance, when the helper flags, loader flags and update state allow it; it first
 * cancels the update notification. onRetry posts a retry notification under the update id, and
 * cancelNotification removes that notification. Both notifications open ErrorActivity with code 3,
 * and the retry one also carries a retry extra.
 */
package app.ads;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.telrotia.android.app.dskvzr.ErrorActivity;
import jp.co.telrotia.android.app.dskvzr.R;

public final class ErrorNotifier implements WidgetUpdateListener {

    public ErrorNotifier() { this.notified = new AtomicBoolean(false); }

    @Override
    public final void onUpdate(Context context, boolean updateInProgress, WidgetHelper widgetHelper, BitmapLoader bitmapLoader) {
        // A missing input ends the call without posting anything.
        if (context == null || widgetHelper == null || bitmapLoader == null) {
            return;
        }
        // Needs the helper's low bit (manual or last try), a widget still wanting a retry and the
        // loader's low bit (image not readable) before anything is shown.
        if ((widgetHelper.flags.bits & 1) == 0) {
            return;
        }
        if (updateInProgress) {
            return;
        }
        if ((bitmapLoader.flags.bits & 1) == 0) {
            return;
        }
        // compareAndSet lets only the first qualifying call post the alert. Later calls from any
        // thread do nothing, because nothing here resets notified.
        if (this.notified.compareAndSet(false, true)) {
            NotificationHelper.cancel(context, NotificationHelper.ID_UPDATE);
            Intent intent = ErrorActivity.createErrorIntent(context, 3, null);
            NotificationHelper notifier = new NotificationHelper(context, NotificationHelper.ID_ALERT);
            String ticker = context.getString(R.string.a001_wloadfail_ticker);
            notifier.icon = R.drawable.zaa0008_notice2;
            notifier.ticker = ticker;
            // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code
            // 0, so the newest extras are used.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            String title = context.getString(R.string.a001_wloadfail_title);
            String text = context.getString(R.string.a001_wloadfail_mesg);
            notifier.title = title;
            notifier.text = text;
            notifier.contentIntent = pendingIntent;
            notifier.flags |= Notification.FLAG_AUTO_CANCEL;
            notifier.build();
        }
    }

    @Override
    public final void cancelNotification(Context context) {
        NotificationHelper.cancel(context, NotificationHelper.ID_UPDATE);
    }

    @Override
    public final void onRetry(Context context) {
        // The retry notification uses the update id, the same id that cancelNotification and the
        // failure alert cancel.
        Intent intent = ErrorActivity.createErrorIntent(context, 3, null);
        intent.putExtra("retry", true);
        NotificationHelper notifier = new NotificationHelper(context, NotificationHelper.ID_UPDATE);
        String ticker = context.getString(R.string.a001_wloadretry_ticker);
        notifier.icon = R.drawable.zaa0008_notice;
        notifier.ticker = ticker;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String title = context.getString(R.string.a001_wloadretry_title);
        // The message text is the same string the failure alert uses.
        String text = context.getString(R.string.a001_wloadfail_mesg);
        notifier.title = title;
        notifier.text = text;
        notifier.contentIntent = pendingIntent;
        notifier.flags |= Notification.FLAG_AUTO_CANCEL;
        notifier.build();
    }

    private AtomicBoolean notified;

}
