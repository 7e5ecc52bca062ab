package app.ads;

import android.content.res.Resources;
import android.preference.Preference;

import jp.co.telrotia.android.app.dskvzr.EditPreferencesActivity;

public final class PreferenceDependency implements
		Preference.OnPreferenceChangeListener {
	/**
	 * The operator combines the values of the depender preferences; the action
	 * applies the result to the master preference.
	 * @param marsterKeyRId resource id of the master preference key.
	 * @param strDependerKeyRIds resource ids of the depender preference keys.
	 */
	public PreferenceDependency(final PreferenceOperator op, 
			final PreferenceAction action,
			final int marsterKeyRId, 
			final int[] strDependerKeyRIds ) {
		// Neither may be null, since both are used on every change.
		if (op == null || action == null) {
			throw new IllegalArgumentException("Invalid operator or action.");
		}
		_operator = op;
		_action = action;
		_iMasterKeyRId = marsterKeyRId;
		_iDependerKeyRIds = new int[strDependerKeyRIds.length];
		if (_iDependerKeyRIds.length > 0) {
			System.arraycopy(strDependerKeyRIds, 0, _iDependerKeyRIds, 0, _iDependerKeyRIds.length);
		}
		// This array is filled by bind; before bind every entry is null.
		_dependerPrefs = new Preference[_iDependerKeyRIds.length];

	}
		
	private final PreferenceOperator _operator;
	private Preference _masterPref;
	private final int[] _iDependerKeyRIds;
	private final int _iMasterKeyRId;
	private final Preference[] _dependerPrefs;
	private final PreferenceAction _action;
	

	/**
	 * Looks up the preferences and listens to changes of the dependers.
	 *
	 * @param callerActivity the activity holding the preferences.
	 */
	public final void bind(EditPreferencesActivity callerActivity) {
		Resources resources = callerActivity.getResources();
		String strKey = null;
		
		// Throws if a key resource or preference is missing, because the depender lookup result is
		// used without a null check.
		strKey = resources.getString(_iMasterKeyRId);
		this._masterPref = callerActivity.findPreference(strKey);

		for (int i = 0, isizeDepndKeys = _iDependerKeyRIds.length; i < isizeDepndKeys; i++) {
 
			strKey = resources.getString(_iDependerKeyRIds[i]);
			
			Preference depndPref = callerActivity.findPreference(strKey);
			this._dependerPrefs[i] = depndPref;
			depndPref.setOnPreferenceChangeListener(this);
		}
		// Runs one evaluation right away, so the master reflects the initial values before any
		// change happens.
		this.onPreferenceChange(null, null);
	}

	/**
	 * Stops listening to the depender preferences.
	 */
	public final void unbind() {
		for (int i = 0, iListSize = _iDependerKeyRIds.length; i < iListSize; i++) {
			Preference depndPref = this._dependerPrefs[i]; 
			if (depndPref != null) {
				depndPref.setOnPreferenceChangeListener(null);
			}
			// Entries are cleared, so a change arriving after unbind sees no dependers.
			this._dependerPrefs[i] = null;
		} // end for(.....)
	}

	/**
	 * A change listener fires before the new value is stored. The changed preference is therefore
	 * skipped in the loop and folded in last with newValue; the others use their stored state.
	 */
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		
		final PreferenceOperator opLogic = _operator;

		// The fold starts from the operator's neutral value: true for AND, false for OR.
		boolean result = opLogic instanceof PreferenceOperator.AndOperator;
		final Preference[] dependents = _dependerPrefs;
		for (int i = 0, sizeDepndKeys = dependents.length; i < sizeDepndKeys; i++) {

			final Preference depndPref = dependents[i];

			if(depndPref != preference) {
				result = opLogic.evaluate(result, depndPref, null);			
			}

		} // end for(...)
		
		// During bind the preference is null and every depender is already folded in above.
		if (preference != null) {
			result = opLogic.evaluate(result, preference, newValue);
		}
		
		// at this point result holds the combined value of the dependers; apply it to the master.
		return _action.applyDependency(_masterPref, result,preference);
	}
	
}
