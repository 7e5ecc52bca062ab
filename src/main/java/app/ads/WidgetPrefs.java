/*
 * Marks a widget id as existing in one private preferences file that every instance shares. Keys
 * are prefixed with the id.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

public final class WidgetPrefs {
	final SharedPreferences prefs;
	final String widgetId;
	
	public WidgetPrefs(Context context, String widgetId) {
		prefs = context.getSharedPreferences("widgetId", Context.MODE_PRIVATE);
		this.widgetId = widgetId;
	}

	/**
	 * Returns an editor that sets the existence flag only when it is not already set; nothing is
	 * written until the caller commits or applies it.
	 */
	final SharedPreferences.Editor editExistence() {
		final String existenceKey =
			new StringBuilder(String.valueOf(widgetId)).append("__existence__").toString();
		final boolean exists = prefs.getBoolean(existenceKey, false);
		final SharedPreferences.Editor edit = prefs.edit();
		
		if (!exists) {
			edit.putBoolean(existenceKey, true);
		}
		return edit;
	}
}
