/*
 * Base for actions that read a string-to-string settings map and act on an owner ActionContext.
 * Subclasses supply execute and may override isEnabled, which returns false for every action type
 * by default.
 */
package app.ads;

import java.util.HashMap;
import java.util.Map;

abstract class SettingsReader {
	protected Map <String, String> settings;
	protected ActionContext owner;
	
	SettingsReader(HashMap<String, String> settings, ActionContext owner) {
		this.settings = settings;
		this.owner = owner;
	}
	abstract void execute();
	protected boolean isEnabled(ActionContext.ActionType type) {
		return false;
	}
	
	/**
	 * Returns -1 both for a missing key and for text that is not a base-10 int, such as "12a", so
	 * callers cannot tell either case from a stored -1.
	 */
	protected final int getInt(String key) {
		String val = settings.get(key);
		if (val == null) {
			return -1;
		}
		try {
			return Integer.parseInt(val, 10);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	protected final String getString(String key) {
		return settings.get(key);
	}

	protected final boolean getBoolean(String key) {
		// Only the exact lowercase "true" reads as true; "TRUE", "1" or a missing key all give
		// false.
		return "true".equals(settings.get(key));
	}
}
