/*
 * addDialogId collects ids into a lazily created set under the instance lock. dismissDialogs runs
 * ViewTreeWalker.clearVisitor over the activity window's views, then takes the collected ids and
 * removes each dialog from the activity.
 */
package app.ads;

import android.app.Activity;
import android.util.SparseArray;
import android.view.Window;

/**
 * Records dialog ids shown on an activity so they can all be removed later. The activity is read
 * back through activityRef, which may return null.
 */
public final class DialogTracker {
	private SparseArray<Object> dialogIds;
	private final AppContextHolder activityRef;

	public DialogTracker(final Activity activity) {
		this.activityRef = new AppContextHolder(activity);
	}

	public final void dismissDialogs() {
		final Object referent = this.activityRef.get();
		final Activity activity = referent != null && Activity.class.isInstance(referent)
				? Activity.class.cast(referent) : null;
		if (activity == null) {
			return;
		}
		try {
			final Window window = activity.getWindow();
			if (window != null) {
				ViewTreeWalker.forEachView(window.getDecorView(), ViewTreeWalker.clearVisitor);
			}
		} catch (Throwable t) {
		}
		try {
			SparseArray<Object> dialogIds;
			// The set is swapped out under the lock, so ids added afterwards go into a new set for
			// the next call, and each collected id is removed once.
			synchronized (this) {
				dialogIds = this.dialogIds;
				this.dialogIds = null;
			}
			if (dialogIds == null) {
				return;
			}
			final int size = dialogIds.size();
			if (size <= 0) {
				return;
			}
			for (int i = 0; i < size; ++i) {
				// A failed removal is swallowed so the remaining ids are still removed.
				try {
					activity.removeDialog(dialogIds.keyAt(i));
				} catch (Throwable t2) {
				}
			}
		} catch (Throwable t3) {
		}
	}

	public final synchronized void addDialogId(final int n) {
		if (this.dialogIds == null) {
			this.dialogIds = new SparseArray<>();
		}
		// Only keys are read later; adding an id twice leaves one entry.
		this.dialogIds.put(n, Boolean.TRUE);
	}
}
