package jp.co.telrotia.android.app.dskvzr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import app.ads.BackgroundWorker;
import app.ads.IntentWrapper2;
import app.ads.ShortcutIntentResolver;

public class BridgeActivity
extends Activity
{
	/*
	 * ----------------------------------------------------------------
	 *  Overrides
	 * ----------------------------------------------------------------
	 */
	
	//  onCreate()
	//--------------------------------------------------------------------------
	
	@Override
	protected void onCreate(
		Bundle	saved
		)
	{
		super.onCreate(saved);
		
		final Intent	input  = getIntent();
		
		//  起動先のインテントを解決
		final Intent	next
			= ShortcutIntentResolver.resolveIntent(
				this, input, input);
		
		// When no target intent is resolved, the activity just closes.
		if (next != null)
		{
			try
			{
				startActivity(IntentWrapper2.wrapCallIntent(this, next));
			}
			//  権限が無い場合はエラーを表示
			catch (SecurityException e)
			{
				// A missing permission is reported with a toast; any other launch failure is
				// ignored, and the activity finishes either way.
				if (this != null)
					runOnUiThread(
						new BackgroundWorker.ToastRunnable(this,
							R.string.error_bridge_permission,
							Toast.LENGTH_SHORT));
			}
			catch (Throwable e)  { /* nothing to do */ }
		}
		
		finish();
	}
}
