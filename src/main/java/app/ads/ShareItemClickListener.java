/*
 * Handles a pick in the share chooser by recording the chosen intent and a flag in the dialog. If
 * the activity and the platform navigator are available, it builds a JSON payload from the intent
 * and shows it through the platform. It reports success or failure to the dialog's callback.
 */
package app.ads;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.List;

import org.json.JSONObject;

// ============================================================================
/**
 * dialog item click listener.
 */
final class ShareItemClickListener implements DialogInterface.OnClickListener 
{
	private final List list;
	private final boolean flag;
	private final ShareChooserDialog dialog;

	ShareItemClickListener(ShareChooserDialog dialog, List list, boolean flag)
	{
		this.dialog = dialog;
		this.list = list;
		this.flag = true;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		// which is a position in the list the chooser adapter was filled from.
		Intent intent = ((ActivityItem)list.get(which)).intent;
		PlacementResult result = PlacementResult.create(Boolean.valueOf(flag), intent);
		this.dialog.setResult(result);

		Object ref = this.dialog.activityRef.get();
		Activity activity = (ref != null && Activity.class.isInstance(ref)) ? Activity.class.cast(ref) : null;
		if (activity == null)
		{
			String message = this.dialog.failureMessage;
			if (this.dialog.callback != null)
				this.dialog.callback.onFailure(new IllegalStateException(message));
			return;
		}

		ActivityHelper platform = PlatformFactory.getPlatform();
		PlacementResult navigator = platform.getNavigator(activity);

		// Reads the pair back through the synchronized getter instead of the local copy.
		result = this.dialog.getResult();
		intent = (result == null) ? null : ((Intent)result.second);

		if (navigator != null && intent != null)
		{
			// A null flag counts as false, which drops the navigator text.
			boolean includeText = (result.first == null) ? false : ((Boolean)result.first).booleanValue();
			try
			{
				JsonPayloadBuilder builder = new JsonPayloadBuilder();
				builder.init();

				// The navigator's text is added only when it is a CharSequence.
				if (includeText && (navigator.second instanceof CharSequence))
					builder.addText((CharSequence)navigator.second, 9);

				JSONObject object = JsonPayloadBuilder.fromIntent(intent);

				builder.getItems().put(object);

				String payload = builder.build().toString();

				platform.showMessage(activity, "DesktopVisualizeR", payload);

				if (this.dialog.callback != null)
					this.dialog.callback.onResult(Boolean.valueOf(true));
			} 
			catch (Exception ignore) 
			{
				// Any failure while building or showing the payload becomes a failure callback
				// with the same message.
				String message = this.dialog.failureMessage;
				if (this.dialog.callback != null)
					this.dialog.callback.onFailure(new IllegalStateException(message));
			}

		} 
		else 
		{
			// Reached when there is no navigator or no stored intent.
			String message = this.dialog.failureMessage;
			if (this.dialog.callback != null)
				this.dialog.callback.onFailure(new IllegalStateException(message));
		}
	}
}
