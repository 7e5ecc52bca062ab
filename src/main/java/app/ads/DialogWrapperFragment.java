/*
 * Hosts an existing Dialog inside a DialogFragment so that the fragment manager shows it. wrap
 * stores the dialog and an optional cancel listener. onCreateDialog and getDialog hand back that
 * stored dialog, and onCancel forwards cancellation to the stored listener.
 */
package app.ads;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

public final class DialogWrapperFragment extends DialogFragment {
  
  public static DialogWrapperFragment wrap(
      Dialog dialog, DialogInterface.OnCancelListener l) {
    final DialogWrapperFragment f = new DialogWrapperFragment();
    if (dialog == null) {
      throw new NullPointerException(
          String.valueOf("Cannot display null dialog"));
    }
    // Listeners already on the dialog are cleared so that cancellation is reported through the
    // fragment's onCancel, which calls the listener given here.
    dialog.setOnCancelListener(null);
    dialog.setOnDismissListener(null);
    f.dialog = dialog;
    if (l != null) {
      f.cancelListener = l;
    }
    return f;
  }
  
  private Dialog dialog = null;
  private DialogInterface.OnCancelListener cancelListener = null;
  
  @Override
  public final void onCancel(DialogInterface dialog) {
    if (this.cancelListener != null) {
      this.cancelListener.onCancel(dialog);
    }
  }
  
  /** The fragment shows the wrapped dialog, not a default one of its own. */
  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    return this.dialog;
  }
  
  @Override
  public final void show(FragmentManager manager, String tag) {
    super.show(manager, tag);
  }
  
  @Override
  public final Dialog getDialog() {
    return this.dialog;
  }
}
