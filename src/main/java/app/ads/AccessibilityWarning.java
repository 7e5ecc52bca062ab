/*
 * Posts a one-time notification that opens the error screen, but only when the platform needs the
 * accessibility fallback and the device has an accessibility settings screen. The inherited
 * visible flag is cleared before those two checks, so a call that fails either check still uses up
 * the attempt, and later calls return at once unless something sets visible again.
 */
package app.ads;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import java.util.List;

import jp.co.telrotia.android.app.dskvzr.DesktopVisualizerActivity;
import jp.co.telrotia.android.app.dskvzr.ErrorActivity;
import jp.co.telrotia.android.app.dskvzr.R;

public final class AccessibilityWarning extends BaseDialogTask {
	public AccessibilityWarning() {
		super("f", true);
	}

	public final void showAccessibilityWarning(DesktopVisualizerActivity activity) {
		if (!visible) {
			return;
		}
		visible = false;
		if (!PlatformFactory.getPlatform().needsAccessibilityFallback(activity)) {
			return;
		}

		// 設定画面の存在を確認
		Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, 0);
		if (list == null || list.size() <= 0) {
			return;
		}

		// The error code 4 is passed through as is; the same intent becomes the notification's tap
		// action below.
		Intent errIntent = ErrorActivity.createErrorIntent(activity, 4, null);

		// 通知
		NotificationHelper builder = new NotificationHelper(activity, NotificationHelper.ID_SECONDARY);
		String ticker = activity.getString(R.string.a001_accessibility_warn_ticker); 
		builder.icon = R.drawable.zaa0008_notice2;
		builder.ticker = ticker;
		// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent with the
		// same code, and FLAG_IMMUTABLE is required for pending intents on Android 12 and later.
		PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, errIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.title = activity.getString(R.string.a001_accessibility_warn_title);
		builder.text = activity.getString(R.string.a001_accessibility_warn_mesg);
		builder.contentIntent = contentIntent;
		// FLAG_AUTO_CANCEL removes the notification once the user taps it.
		builder.flags |= Notification.FLAG_AUTO_CANCEL;
		builder.build();
	}
}
