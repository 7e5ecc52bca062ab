/*
 * A strategy for applying a combined preference result to a dependent preference. DEFAULT is a
 * DependencyAction that hands the result to Preference.onDependencyChanged.
 */
package app.ads;

import android.preference.Preference;

public abstract class PreferenceAction {

	public static PreferenceAction DEFAULT =  new DependencyAction();

	public abstract boolean applyDependency(Preference dependent, boolean newAllowed, Preference master);

	/**
	 * Forwards the combined result to the dependent preference.
	 */
	static final class DependencyAction extends PreferenceAction {

		@Override
		public final boolean applyDependency(Preference dependent, boolean newAllowed, Preference master) {
			// Android reads this flag as disableDependent, so true disables the dependent
			// preference. Returning true accepts the change.
			dependent.onDependencyChanged(master, newAllowed);
			return true;
		}
	}
	
	
}
