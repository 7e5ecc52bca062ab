/*
 * Cancels the dialog whose button was pressed, and cancelling fires that dialog's
 * OnCancelListener, which ShareChooserDialog registers to report a false result.
 */
package app.ads;

import android.content.DialogInterface;

// ============================================================================
/**
 * cancel click listener.
 */
final class CancelClickListener implements DialogInterface.OnClickListener 
{
	private final ShareChooserDialog dialog;

	CancelClickListener(ShareChooserDialog dialog) 
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		dialog.cancel();
	}
}
