/*
 * Wraps an AlarmManager and keeps the most recently scheduled PendingIntent in pendingIntent,
 * cancelling whatever was stored there before. A null manager or null intent makes every call do
 * nothing, and all errors are swallowed.
 */
package app.ads;

import android.app.AlarmManager;
import android.app.PendingIntent;

import java.util.concurrent.atomic.AtomicReference;

/**
 * AlarmManagerを使用してタイマーイベントをスケジュールするためのヘルパークラスです.<br>
 * 
 */
public final class AlarmScheduler {

    private final AlarmManager alarmManager;
    public final AtomicReference<PendingIntent> pendingIntent = new AtomicReference<>();

    public AlarmScheduler(AlarmManager alarmmanager) {
        this.alarmManager = alarmmanager;
    }

    /**
     * Returns true only when cancel was called without throwing; a null intent or null manager
     * gives false.
     */
    public final boolean cancelAlarm(PendingIntent intent) {
        try {
            if (intent == null || this.alarmManager == null) {
                return false;
            }
            this.alarmManager.cancel(intent);
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    public final void scheduleAlarm(long triggerTime, PendingIntent intent) {
        if (intent != null && this.alarmManager != null) {
            try {
                // Clearing the slot first cancels the previously stored alarm. The second
                // getAndSet stores the new intent and cancels anything another thread put there in
                // between.
                cancelAlarm(this.pendingIntent.getAndSet(null));
                // triggerTime is measured since boot, not as wall-clock time.
                this.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, intent);
                cancelAlarm(this.pendingIntent.getAndSet(intent));
            } catch (Throwable th) {
            }
        }
    }
}
