/*
 * Dismisses an AdDialog from a posted task and passes any Throwable to the dialog's logger when
 * one is set.
 */
package app.ads;

final class DismissRunnable
	implements Runnable
{

	DismissRunnable(AdDialog addialog)
	{
		dialog = addialog;
	}

	public final void run()
	{
		try
		{
			dialog.dismiss();
			return;
		}
		catch (Throwable throwable)
		{
			if (dialog.logger != null)
				dialog.logger.log(throwable);
		}
	}

	final AdDialog dialog;
}
