/*
 * Shows an alert dialog with a "don't show again" checkbox and stores its state as a boolean in
 * SharedPreferences. Call init before create: it supplies the preferences, the key and the
 * inflater that the checkbox layout needs. create returns null when the user has already
 * suppressed the dialog, and then fires the dismiss callback straight away. It also returns null
 * when the held context is gone. Button clicks routed to this object save the checkbox state, and
 * any dismissal runs the callback.
 */
package app.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import jp.co.telrotia.android.app.dskvzr.DesktopVisualizerActivity;
import jp.co.telrotia.android.app.dskvzr.R;

public final class DontShowAgainDialog implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
	public DialogInterface.OnClickListener negativeListener;
	public DialogInterface.OnClickListener positiveListener;
	public String message;
	public int messageRes;
	public int titleRes;
	public int iconRes;
	public int positiveButtonRes;
	public int negativeButtonRes;
	public int checkboxTextRes;
	public DismissCallback dismissCallback;
	private SharedPreferences prefs;
	final AppContextHolder contextRef;
	private String prefKey;
	private CheckBox checkBox;
	private LayoutInflater inflater;

	public DontShowAgainDialog(DesktopVisualizerActivity activity) {
		super();
		this.contextRef = new AppContextHolder(activity);
	}
	/**
	 * Does nothing when the context is gone. The fields then stay null, so isSuppressed returns
	 * false and create builds a dialog with no checkbox.
	 */
	public final void init(SharedPreferences prefs, int prefKeyRes) {
		Context context;
		if((context = this.contextRef.get()) == null) {
			return ;
		}

		this.prefs = prefs;
		this.prefKey = context.getString(prefKeyRes);
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public final boolean isSuppressed() {
		// Returns false until init has run and when the key has never been stored.
		return this.prefKey != null && this.prefs != null && this.prefs.getBoolean(this.prefKey, false);
	}
	public final AlertDialog create() {
		// When the dialog is suppressed, the dismiss callback still runs so that the caller can go
		// on as though the dialog had been closed.
		if(this.isSuppressed()) {
			this.notifyDismissed();
			return null;
		}
		else {
			Context context;
			if((context = this.contextRef.get()) == null) {
				return null;
			}
			else {
				AlertDialog.Builder builder = PlatformFactory.getPlatform().createDialog(context, 102);
				if(this.titleRes != 0) {
					builder.setTitle(this.titleRes);
				}

				if(this.iconRes != 0) {
					builder.setIcon(this.iconRes);
				}

				// The checkbox exists only when this branch runs. Without an inflater, onClick
				// finds no checkbox and saves nothing.
				if(this.inflater != null) {
                    int layoutId;
                    if (DeviceCapabilities.lacksBitmapDrawableCtor()) {
                        layoutId = R.layout.i024_info_never_cc;
                    } else {
                        layoutId = R.layout.i023_info_never;
                    }

					ViewGroup group = (ViewGroup)this.inflater.inflate(layoutId, null);
					this.checkBox = (CheckBox)group.findViewById(R.id.i023_info_never);
					// The message panel is made visible only when there is text to show, and
					// messageRes takes priority over message.
					if(this.messageRes != 0 || this.message != null) {
						group.findViewById(R.id.i023_msg_panel).setVisibility(View.VISIBLE);
						TextView messageView = (TextView)group.findViewById(R.id.i023_info_text);
						if(this.messageRes != 0) {
							messageView.setText(this.messageRes);
						}
						else {
							messageView.setText(this.message);
						}
					}

					// The checkbox text is set only when the found view really is a TextView.
					if(this.checkboxTextRes != 0) {
						View extTitle = group.findViewById(R.id.i023_ext_title);
						TextView titleView = null;
						if(extTitle != null) {
							if(TextView.class.isInstance(extTitle)) {
								titleView = TextView.class.cast(extTitle);
							}

							if(titleView != null) {
								titleView.setText(this.checkboxTextRes);
							}
						}
					}

					builder.setView(group);
				}
				else if(this.messageRes != 0) {
					builder.setMessage(this.messageRes);
				}
				else if(this.message != null) {
					builder.setMessage(this.message);
				}

				// A custom positive listener receives the click directly, so the checkbox state is
				// not saved for that button. The default OK button routes through onClick, which
				// does save it.
				if(this.positiveButtonRes != 0) {
					builder.setPositiveButton(this.positiveButtonRes, this.positiveListener);
				}
				else {
					builder.setPositiveButton(android.R.string.ok, this);
				}

				// A negative button is added when either a listener or a label is given, and its
				// label falls back to the system cancel text.
				if(this.negativeListener != null || this.negativeButtonRes != 0) {
					builder.setNegativeButton(this.negativeButtonRes == 0 ? android.R.string.cancel : this.negativeButtonRes, this);
				}

				AlertDialog dialog = builder.create();
				dialog.setOnDismissListener(this);
				return dialog;
			}
		}
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(this.checkBox == null) {
			return ;
		}
		else {
			boolean checked = this.checkBox.isChecked();
			SharedPreferences.Editor editor = this.prefs.edit();
			editor.putBoolean(this.prefKey, checked);
			editor.commit();

			// A custom positive listener is passed directly to the builder, so only the negative one
			// is forwarded here.
			if(which == DialogInterface.BUTTON_NEGATIVE && this.negativeListener != null) {
				this.negativeListener.onClick(dialog, which);
			}

		}
	}
	/**
	 * Does nothing when the context has been released, because the callback needs it.
	 */
	private void notifyDismissed() {
		Context context;
		if((context = this.contextRef.get()) == null) {
			return ;
		}
		else {
			if(this.dismissCallback != null) {
				this.dismissCallback.onDismissed(context);
			}

		}
	}
	@Override
	public final void onDismiss(DialogInterface dialog) {
		this.notifyDismissed();
	}

	public interface DismissCallback {

		void onDismissed(Context context);
	}
}
