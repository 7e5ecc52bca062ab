/*
 * Dialog button listener that starts a stored intent for a result through the stored activity,
 * then dismisses the dialog; the request code comes back to that activity's onActivityResult.
 */
package app.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * クリック時に結果付きでアクティビティを起動してダイアログを閉じる
 */
public final class ActivityLauncherClickListener implements DialogInterface.OnClickListener {
	private final Activity	activity;
	private final Intent		intent;
	private final int			requestCode;

	/**
	 * Constructor
	 * @param context
	 * @param intent
	 * @param requestCode
	 */
	public ActivityLauncherClickListener(final Activity context, final Intent intent, final int requestCode) {
		this.activity = context;
		this.intent = intent;
		this.requestCode = requestCode;
	}

	/**
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		try {
			// A null intent skips the launch, so the click only dismisses the dialog.
			if (this.intent != null) {
				this.activity.startActivityForResult(this.intent, this.requestCode);
			}
			// Reached only when the launch did not throw; on ActivityNotFoundException the dialog
			// stays open.
			dialog.dismiss();
		} catch (final ActivityNotFoundException e) {
			/**
			 * 起動先がない場合は無視
			 */
		}
	}
}
