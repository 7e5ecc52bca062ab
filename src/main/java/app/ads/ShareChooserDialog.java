/*
 * Drives the choice of an app for shared content and reports the outcome through a callback. Its
 * click handler builds a chooser list of candidate activities. The item listener stores the picked
 * intent here through the synchronized result accessors and reads it back. The cancel button and
 * back cancellation report false. handleSharedIntent separately turns an incoming share intent
 * into a view intent and may hand its text to link extraction.
 */
package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

import jp.co.telrotia.android.app.dskvzr.R;
import jp.co.telrotia.android.app.dskvzr.ShareReceiverActivity;

public final class ShareChooserDialog 
implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener
{
	public final Intent intent;
	final String failureMessage;
	public List<ActivityItem> items;
	public ComponentName component;
	public final AppContextHolder activityRef;
	public final BadgeFlags pendingQueue;
	final ResultCallback2<Boolean> callback;
	private PlacementResult<Boolean, Intent> result;

	public ShareChooserDialog(Intent intent, ShareReceiverActivity activity, ShareReceiverActivity callback) 
	{
		this.intent = intent;
		this.callback = callback;
		this.activityRef = new AppContextHolder(activity);
		this.failureMessage = activity.getString(R.string.a0016_failed_to_save);
		this.pendingQueue = new BadgeFlags(1);
	}

	@Override
	public final void onCancel(DialogInterface dialog) 
	{
		if (callback != null)
			callback.onResult(Boolean.valueOf(false));
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		// The negative button reports false without showing the chooser.
		if (which == DialogInterface.BUTTON_NEGATIVE)
		{
			if (callback != null)
				callback.onResult(Boolean.valueOf(false));
			return;
		}

		Object ref = this.activityRef.get();
		// If the held reference no longer yields an Activity, nothing is shown and the callback is
		// not called.
		Activity activity = (ref != null && Activity.class.isInstance(ref)) ? Activity.class.cast(ref) : null;

		if (activity != null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			builder.setTitle(R.string.a0016_choose_app);
			builder.setNegativeButton(android.R.string.cancel, new CancelClickListener(this));
			
			List<ActivityItem> items = this.items;
			IntentListAdapter<ActivityItem> adapter = 
			new IntentListAdapter<ActivityItem>(activity, R.layout.i037_intent_list_item);
		
			adapter.addItems(items);
			// The listener gets the same list the adapter was filled from, so a clicked position
			// indexes the matching item.
			builder.setAdapter(adapter, new ShareItemClickListener(this, items, true));
			builder.setCancelable(true);
			// Back or outside cancellation and the cancel button both reach onCancel.
			builder.setOnCancelListener(this);

			builder.show();
		}
	}
	
	/**
	 * Synchronized with getResult so the stored pair is seen consistently across threads.
	 */
	final synchronized void setResult(PlacementResult<Boolean, Intent> result)
	{
		this.result = result;
	}
	
	final synchronized PlacementResult<Boolean, Intent> getResult()
	{
		return this.result;
	}
	
	public static void handleSharedIntent(IntentDispatcher dispatcher, Intent intent)
	{
		Uri uri = intent.getData();
		
		if (uri == null)
		{
			// Falls back to an EXTRA_STREAM extra, used only if it is a Uri.
			Object extra = intent.getExtras();
			extra = (extra == null) ? null : ((Bundle)extra).get(Intent.EXTRA_STREAM);
			uri = (extra instanceof Uri) ? ((Uri)extra) : null;
		}
		
		String text = null;
		
		// Text is read only when neither the data nor the stream gave a Uri.
		if (uri == null)
			text = intent.getStringExtra(Intent.EXTRA_TEXT);
		
		if (uri == null && text != null)
		{
			try
			{
				uri = Uri.parse(text);
			} 
			catch (Exception ignore) 
			{}
		}
		
		if (uri != null)
		{
			Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
			ActivityItem item = new ActivityItem(viewIntent);
			dispatcher.dispatch(item, new IntentDispatcher.Filter2[0]);
		}
		
		// A null result list counts as empty.
		int count = (dispatcher.results == null) ? 0 : dispatcher.results.size();
		boolean gotIntents = (count > 0);
		
		// A Uri parsed from the text prints back as the same text, so extraction is skipped only
		// when the dispatch produced results. A Uri from data or stream leaves text null, which
		// skips extraction too.
		if (text == null || uri != null && text.equals(uri.toString()) && gotIntents)
		{
		}
		else if (text != null)
		{
			LinkExtractor.findLinks(dispatcher, text);
		}
	}
}
