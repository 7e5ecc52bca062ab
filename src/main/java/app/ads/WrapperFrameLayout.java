/*
 * Wraps a view in a FrameLayout that takes over the view's layout params and fills itself with the
 * view. Saving and restoring instance state stops at the wrapper, so the wrapped view tree keeps
 * no saved state across recreation.
 */
package app.ads;

import android.content.Context;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

final class WrapperFrameLayout extends FrameLayout
{
	/**
	 * The view must not already have a parent, since addView throws IllegalStateException in that
	 * case. The wrapper takes the view's original params, and the view gets MATCH_PARENT in both
	 * directions.
	 */
	static WrapperFrameLayout wrap(View v) {
		WrapperFrameLayout view = new WrapperFrameLayout(v.getContext());
		ViewGroup.LayoutParams params = v.getLayoutParams();
		if (params != null) {
			view.setLayoutParams(params);
		}
		v.setLayoutParams(new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		view.addView(v);
		return view;
	}

	public WrapperFrameLayout(Context context) {
		super(context);
	}

	// saves and restores only this layout's own state, not its children's
	@Override
	protected final void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		dispatchFreezeSelfOnly(container);
	}
	@Override
	protected final void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		dispatchThawSelfOnly(container);
	}
}
