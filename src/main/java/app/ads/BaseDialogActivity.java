/*
 * Activity that only shows the dialog its subclass builds in createDialog, calling showDialog on
 * each resume; the dialog id is registered with a DialogTracker so onDestroy can dismiss it, and a
 * cancel reported to this listener ends the activity with RESULT_CANCELED.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public abstract class BaseDialogActivity extends Activity implements DialogInterface.OnCancelListener {

	private static final int DIALOG_ID = 100;

	private DialogTracker trash;

	protected abstract Dialog createDialog();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		trash = new DialogTracker(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.showDialog(DIALOG_ID);

	}

	@Override
	protected void onDestroy() {
		if (trash != null) {
			trash.dismissDialogs();
		}
		super.onDestroy();
	}

	@Override
	protected final Dialog onCreateDialog(int id) {
		Dialog dialog = createDialog();
		if (trash != null) {
			trash.addDialogId(id);
		}
		return dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		setResult(RESULT_CANCELED);
		finish();
	}

}
