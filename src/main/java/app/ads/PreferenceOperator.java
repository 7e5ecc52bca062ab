/*
 * Boolean operators that fold preference values one at a time. evaluate takes the running result
 * and one preference, with an optional new value, and returns the updated result. AND and OR are
 * shared instances.
 */
package app.ads;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

public abstract class PreferenceOperator {

	abstract boolean evaluate(boolean result, Preference preference, Object value);

	public static PreferenceOperator AND = new AndOperator();

	public static PreferenceOperator OR = new OrOperator();

	static final class AndOperator extends PreferenceOperator {

		@Override
		final boolean evaluate(final boolean result, final Preference preference, final Object value) {
			boolean valToReturn = false;
			// Once the running result is false, AND stays false without reading the preference.
			if (result == false) {
				return false;
			}
			// A Boolean value, such as a checkbox's pending new value, decides the result. With a
			// null value the checkbox's current state is used, and any other value or non-checkbox
			// preference counts as false. For example, result true with value FALSE gives false.
			if (value instanceof Boolean) {
				valToReturn = ((Boolean)value).booleanValue();
			} else if (value == null) {
				if (preference instanceof CheckBoxPreference) {
					valToReturn = ((CheckBoxPreference) preference).isChecked();
				}
			}
			return valToReturn;
		}
	}

	static final class OrOperator extends PreferenceOperator {

		@Override
		final boolean evaluate(final boolean result, final Preference preference, final Object userData) {
			// OR mirrors AND: a true result short-circuits. With result false, a null value and a
			// checked CheckBoxPreference, it returns true.
			if (result == true) {
				return true;
			}
			boolean valToReturn = false;
			if (userData instanceof Boolean) {
				valToReturn = ((Boolean)userData).booleanValue();
			} else if (userData == null) {
				if (preference instanceof CheckBoxPreference) {
					valToReturn = ((CheckBoxPreference) preference).isChecked();
				}
			}
			return valToReturn;
		}
	}
	
	
}
