/*
 * Shows a clickable banner for the first pending ad-policy prompt in a list and hides it when none
 * is pending. refresh checks each prompt lazily against a stored preference value and caches the
 * outcome in the prompt. The click listener runs the chosen prompt and then refreshes again, which
 * moves on to the next pending prompt or hides the banner.
 */
package app.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public final class AdPolicyBanner
{
	/**
	 * Optional; when null, messageView itself is shown, hidden and made clickable.
	 */
	public View container;
	public TextView messageView;
	public List<AdPolicyPrompt> policies;

	public final void refresh(final Activity activity)
	{
		List<AdPolicyPrompt> policies = this.policies;

		if (policies == null)
		{
			hide();
			return;
		}

		AdPolicyPrompt task = null;

		for (AdPolicyPrompt candidate : policies)
		{
			// Preferences are read only once per prompt, and later calls reuse the cached
			// shouldShow.
			if (candidate.needsRefresh)
			{
				SharedPreferences prefs = candidate.prefs;
				
				if (prefs == null)
					prefs = PreferenceManager.getDefaultSharedPreferences(activity);
				
				String key = activity.getString(candidate.prefKey);
				
				int prev = prefs.getInt(key, 0);
				// A prompt is pending while its threshold exceeds the stored value: threshold 3
				// against stored 2 shows it, against stored 3 it does not, and a missing key reads
				// as 0.
				candidate.shouldShow = (candidate.threshold > prev);
				candidate.needsRefresh = false;
			}
			
			if (candidate.shouldShow)
			{
				task = candidate;
				break;
			}
		}
		
		if (task == null)
		{
			hide();
			return;
		}
		
		View container = this.container;
		container = (container != null) ? container : messageView;
			
		messageView.setText(activity.getText(task.titleRes));

		if (container != null)
		{
			container.setVisibility(View.VISIBLE);
			container.setOnClickListener(new BannerClickListener(activity, task));
		}
	}

	public final void hide()
	{
		View container = this.container;
		container = (container != null) ? container : messageView;
		
		if (container != null)
		{
			container.setOnClickListener(null);
			container.setVisibility(View.GONE);
		}
	}
	
	final class BannerClickListener implements View.OnClickListener
	{
		private final Activity hostActivity;
		private final AdPolicyPrompt policy;

		BannerClickListener(Activity hostActivity, AdPolicyPrompt policy)
		{
			this.hostActivity = hostActivity;
			this.policy = policy;
		}

		@Override
		public final void onClick(View v)
		{
			// On success run stores the threshold and clears shouldShow, so the refresh that
			// follows skips this prompt.
			policy.run(hostActivity);			
			refresh(hostActivity);
		}
	}	
}
