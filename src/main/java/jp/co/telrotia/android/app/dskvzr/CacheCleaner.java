/*
 * Deletes files in the app's internal cache directory that CacheFileFilter accepts, each time a
 * broadcast reaches this receiver. scheduleCleanup arranges that broadcast, cancelling the
 * scheduler's previous alarm and requesting a new one a minute later.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.io.File;

import app.ads.AlarmScheduler;
import unnamed.CacheFileFilter;

// キャッシュディレクトリの一時ファイルを削除するレシーバー
public class CacheCleaner extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            File exDir = context.getCacheDir();

            // listFiles returns null if the directory cannot be listed; the loop then throws, the
            // outer catch absorbs it, and nothing is deleted.
            File[] files = exDir.listFiles(new CacheFileFilter());

            for (File file : files) {
                // The per-file catch lets the remaining files be tried when one delete throws;
                // delete's false result is ignored.
                try {
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception e1) {}
            }
        } catch (Exception e) {
            // 何もしない
        }
    }

    static void scheduleCleanup(Context context, AlarmScheduler scheduler) {
        if (null != scheduler) {
            // getAndSet(null) hands over the stored intent and clears the field in one step, so
            // the old alarm is cancelled only once.
            scheduler.cancelAlarm(scheduler.pendingIntent.getAndSet(null));
        }

        Intent nextIntent = new Intent();
        nextIntent.setClass(context, CacheCleaner.class);
        // Request code 1000 with FLAG_CANCEL_CURRENT replaces any existing matching pending intent
        // rather than reusing it.
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, 1000, nextIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (null != scheduler) {
            // elapsedRealtime plus 60000 ms is one minute from now on the boot-relative clock.
            scheduler.scheduleAlarm(SystemClock.elapsedRealtime() + 60000L, nextPendingIntent);
        }
    }
}
