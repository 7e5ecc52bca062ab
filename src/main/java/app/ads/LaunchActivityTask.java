/*
 * Prompt action that starts a configured intent from the given activity.
 */
package app.ads;

import android.app.Activity;
import android.content.Intent;

import jp.co.telrotia.android.app.dskvzr.R;

public final class LaunchActivityTask extends AdPolicyPrompt
{	
	public Intent launchIntent;
	
	public LaunchActivityTask(int titleRes, int threshold, int prefKey)
	{
		super(R.string.zaa0014_bm_ad_policy, threshold, R.string.pkey_bm_ads);
	}
	
	@Override
	protected final boolean execute(Activity activity)
	{
		Intent intent = launchIntent;
		
		if (intent != null)
		{
			try
			{
				activity.startActivity(intent);
			}
			catch (Exception ignore)
			{}
		}
		
		// Returns true even when the intent is null or the launch threw, so run still saves the
		// prompt's state.
		return true;
	}
}
