/*
 * Builds an Intent for the ActivityPicker screen and starts it for a result from the wrapped
 * activity. The Intent carries the base intent, the title, the ad flag, and optionally an intent
 * to leave out of the choices and an action bar icon. After startActivityForResult, the same
 * intent and request code go to the optional listener, so the listener always sees a launch that
 * has already been started.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import jp.co.telrotia.android.app.dskvzr.DesktopVisualizerActivity;
import jp.co.telrotia.android.common.util.ActivityPicker;

public final class ActivityLauncher {

	/**
	 * Zero means no icon extra is added; any non-zero value set before startPicker is sent under
	 * the actionBarIcon extra.
	 */
	public int actionBarIcon;

	private final Activity activity;
	private final ActivityLauncher2 listener;

	private final boolean adEnabled;

	public ActivityLauncher(
			Activity activity, boolean adEnabled, ActivityResultTracker listener) {
		actionBarIcon = 0;
		this.activity = activity;
		this.adEnabled = adEnabled;
		this.listener = listener;
	}

	/**
	 * アプリ選択ダイアログを表示します.<br>
	 * @param title タイトル文字列
	 * @param baseIntent 選択を行う際に使う {@link android.content.Intent}
	 * @param requestCode リクエストコード
	 * @param removeIntent 先頭の要素を選択肢から除く {@link android.content.Intent} として渡します
	 */
	public final void startPicker(String title, Intent baseIntent, int requestCode,
			final Intent... removeIntent) {
		final Context context = activity.getApplicationContext();
		Intent intent = new Intent(context, ActivityPicker.class);
		intent.putExtra(Intent.EXTRA_INTENT, baseIntent);
		intent.putExtra(Intent.EXTRA_TITLE, title);
		intent.putExtra("ad-enabled", adEnabled);
		// Only the first removeIntent is forwarded and any further ones are ignored; with none,
		// the EXTRA_DATA_REMOVED extra is left out.
		if (removeIntent.length > 0) {
			intent.putExtra(Intent.EXTRA_DATA_REMOVED, removeIntent[0]);
		}
		if (actionBarIcon != 0) {
			intent.putExtra("actionBarIcon", actionBarIcon);
		}
		activity.startActivityForResult(intent, requestCode);

		if (listener != null) {
			listener.launch(activity, intent, requestCode);
		}
	}
}
