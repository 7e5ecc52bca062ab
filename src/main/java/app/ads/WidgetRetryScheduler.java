/*
 * Keeps the widget ids and retry budget for one update broadcast and schedules follow-up update
 * broadcasts to receiverClass. init must run first: it reads the remaining retries and the manual
 * flag from the incoming intent, copies the ids, and cancels the pending update broadcast when the
 * update is manual. scheduleRecovery sets a broadcast 15 seconds out tagged with this process id,
 * and retry sets one 10 seconds out while retries remain; both do nothing for manual updates.
 * removeId marks ids as -1, and compactIds drops them before each broadcast is built.
 */
package app.ads;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * <p>ウィジェットIDと対になったリトライ情報を管理する</p>
 * <p>リトライが必要になった場合、更新Intentを作って{@link AlarmScheduler}に投げる</p>
 */
public final class WidgetRetryScheduler {

	// inner member

	AlarmScheduler alarm;

	/**
	 * <p>リトライ用のアラーム管理クラス</p>
	 */
	private AlarmScheduler retryAlarm;

	/**
	 * <p>リトライを実行するReceiverのクラス</p>
	 */
	private final Class<?> receiverClass;

	/**
	 * <p>リトライ対象のウィジェットIDリスト</p>
	 */
	private int[] appWidgetIds;

	/**
	 * 無効化(-1)されている要素の数
	 */
	private int removedCount;

	/**
	 * <p>残りのリトライ回数</p>
	 */
	int retriesLeft;

	/**
	 * <p>手動による更新かどうか</p>
	 */
	boolean manual;

	/**
	 * <p>プロセス識別子</p>
	 * 受信したプロセスの生成元を見分けるのに使う
	 */
	final int processId;

	public WidgetRetryScheduler(Class<?> receiverClass) {
		this.receiverClass = receiverClass;
		// Sent as the initiation extra on recovery broadcasts, so each one carries the id of the
		// process that scheduled it.
		processId = android.os.Process.myPid();
	}

	/**
	 * <p>本クラスが管理するウィジェットと回数限界の初期化</p>
	 * 以降、インスタンス変数から本クラスが動作する
	 */
	public final void init(Context context, Intent intent, int[] appWidgetIds) {

		// Default of 18 retries when the intent carries none.
		retriesLeft = intent.getIntExtra("retry", 18);

		alarm = new AlarmScheduler(
				(AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		retryAlarm = new AlarmScheduler(
				(AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

		manual = intent == null ? false :
				intent.getBooleanExtra("manual", false);

		this.appWidgetIds = new int[appWidgetIds.length];
		this.removedCount = 0;
		// Own copy, because removeId overwrites entries with -1.
		System.arraycopy(appWidgetIds, 0, this.appWidgetIds, 0, this.appWidgetIds.length);

		// 手動なら定時アラームを取り消す
		if (manual) {

			PendingIntent pendingIntent = buildPendingIntent(context, false);
			alarm.cancelAlarm(pendingIntent);
		}

	}

	private int[] compactIds() {

		final int[] ids = appWidgetIds;
		if (removedCount > 0 && ids != null) {

			// Example: {3, -1, 7} with removedCount 1 becomes {3, 7}; with nothing removed the
			// same array, or null before init, is returned.
			final int[] result = new int[ids.length - removedCount];
			int index = 0;
			for (int id : ids) {
				if (id != -1) {
					result[index++] = id;
				}
			}

			appWidgetIds = result;
			removedCount = 0;

			return result;
		}

		return ids;
	}

	private PendingIntent buildPendingIntent(Context context, boolean initiation) {

		Intent intent = new Intent("jp.co.telrotia.android.app.dskvzr.ACTION_UPDATE");
		intent.setClass(context, receiverClass);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, compactIds());
		intent.putExtra("retry", retriesLeft);
		intent.putExtra("recover", true);
		if (initiation) {
			intent.putExtra("initiation", processId);
		}

		return PendingIntent.getBroadcast(
				context,
				0,
				intent,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

	}

	public final void scheduleRecovery(Context context) {

		if (manual) {
			return;
		}

		// 15秒後の復帰アラーム
		if (compactIds() == null || alarm == null) {
			throw new IllegalStateException("Not initialized.");
		}

		// 回復アラームのみ再設置
		alarm.cancelAlarm(alarm.pendingIntent.getAndSet(null));

		// 設定されたウィジェットなし
		if (compactIds().length <= 0) {
			return;
		}

		PendingIntent pendingIntent = buildPendingIntent(context, true);

		long firstTime = SystemClock.elapsedRealtime() + 15000L;
		alarm.scheduleAlarm(firstTime, pendingIntent);
	}

	/**
	 * <p>再設置試行回数が残っていればリトライを行う</p>
	 * 10秒後にスケジューリングする
	 * 
	 * @return 予約成功の場合true
	 */
	public final boolean retry(Context context) {

		if (manual) {
			return false;
		}

		// 回数を減らし、回数と対象が残っていれば
		// 10秒後に再実行するようにブロードキャスト予約する
		retriesLeft -= 1;
		int[] ids = compactIds();
		if (retriesLeft < 0 || ids.length <= 0) {
			return false;
		}

		if (compactIds() == null || alarm == null) {
			throw new IllegalStateException("Not initialized.");
		}

		long firstTime = SystemClock.elapsedRealtime() + 10000L;
		PendingIntent specialPendingIntend = buildPendingIntent(context, false);
		retryAlarm.scheduleAlarm(firstTime, specialPendingIntend);

		return true;
	}

	/**
	 * <p>リトライ対象からウィジェットを外す</p>
	 */
	public final void removeId(int widgetId) {

		// Only the first matching id is marked; an unknown id changes nothing, and the array
		// shrinks at the next compactIds call.
		if (compactIds() == null || alarm == null) {
			throw new IllegalStateException("Not initialized.");
		}

		final int[] ids = appWidgetIds;
		final int length = ids.length;

		for (int i = 0; i < length; i++) {
			if (widgetId != ids[i]) {
				continue;
			}
			ids[i] = -1;
			removedCount += 1;
			break;
		}

	}

}
