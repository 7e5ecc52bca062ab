/*
 * Base for a one-off banner action whose completion is remembered in SharedPreferences. Subclasses
 * supply execute, and run calls it. If execute returns without throwing, run records the threshold
 * under the prompt's key so the banner stops offering it.
 */
package app.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import jp.co.telrotia.android.app.dskvzr.R;

public abstract class AdPolicyPrompt 
{
	final int titleRes = R.string.zaa0014_bm_ad_policy;
	final int threshold;
	final int prefKey;

	/**
	 * Cleared by the banner after its first preference read.
	 */
	boolean needsRefresh = true; 
	boolean shouldShow = false;

	/**
	 * Optional store; when null, the activity's default preferences are used.
	 */
	public SharedPreferences prefs;

	public AdPolicyPrompt(int titleRes, int threshold, int prefKey)
	{
		this.threshold = threshold;
		this.prefKey = R.string.pkey_bm_ads;
	}

	protected abstract boolean execute(Activity activity);

	public final void run(Activity activity)
	{
		boolean status = false;
		try 
		{
			// the result of execute() is not used; the state is saved whenever it completes
			execute(activity);
			status = true;
		} 
		catch (Exception ignore) 
		{
		}
		finally
		{
			// An exception from execute leaves the state unsaved, so the prompt stays pending.
			if (status)
				saveState(activity, prefs);
		}
	}

	private void saveState(Activity activity, SharedPreferences prefs)
	{
		try
		{
			// Falls back from the argument to the field and then to the activity's default
			// preferences.
			if (prefs == null)
				prefs = this.prefs;
			if (prefs == null)
				prefs = PreferenceManager.getDefaultSharedPreferences(activity);

			SharedPreferences.Editor ed = prefs.edit();
			ed.putInt(activity.getString(this.prefKey), this.threshold);
			ed.commit();

			// Reached only after commit returns, and any exception before it leaves shouldShow
			// unchanged.
			shouldShow = false;
		} 
		catch (Exception ignore) 
		{}
	}
}
