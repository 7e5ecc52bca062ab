/*
 * wrapWithBadge wraps a launch intent in one aimed at the bridge activity, adding extras for
 * vibration and badge removal. updateBadge reads the "rmbadge" flag and the widget id back from an
 * incoming intent and broadcasts the set-badge action for that id. The extra names written by the
 * first method must match the ones the second reads.
 */
package app.ads;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

public final class ShortcutIntents {

	/**
	 * Returns the intent unchanged when it is null or when both options are 0. Otherwise a copy is
	 * stored, so later changes to the caller's intent do not alter the wrapped one.
	 */
	public static Intent wrapWithBadge(Context context, Intent intent, int iconAnimation, int badgeId) {
		if (intent == null) {
			return intent;
		}
		if (badgeId == 0 && iconAnimation == 0) {
			return intent;
		}

		Intent shortcut = new Intent();
		shortcut.setClass(context, ComponentRefs.bridgeActivity);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, (Intent)intent.clone());
		shortcut.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		if (iconAnimation != 0) {
			shortcut.putExtra("vibration", true);
			// An iconAnimation of 1 adds only vibration, and 2 also adds follow_system; any other
			// non-zero value acts like 1.
			if (iconAnimation == 2) {
				shortcut.putExtra("follow_system", true);
			}
		}
		// The badge id travels as the widget id extra, which updateBadge reads back; the "rmbadge"
		// flag tells it to look.
		if (badgeId != 0) {
			shortcut.putExtra("rmbadge", true);
			shortcut.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, badgeId);
		}
		return shortcut; 
	}

	public static void updateBadge(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		if (!intent.getBooleanExtra("rmbadge", false)) {
			return;
		}
		// A missing id reads as INVALID_APPWIDGET_ID, and the next check turns that into a silent
		// return.
		int id = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		// A missing widget id reads as invalid, so such intents send nothing.
		if (id == AppWidgetManager.INVALID_APPWIDGET_ID) {
			return;
		}
		Intent msg = new Intent("jp.co.telrotia.android.app.dskvzr.ACTION_SETBADGE");
		// Since Android 8 a manifest receiver gets an implicit broadcast only when it names the package.
		msg.setPackage(context.getPackageName());
		msg.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		context.sendBroadcast(msg);
	}
}
