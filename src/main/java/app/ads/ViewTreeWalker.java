/*
 * Walks a view tree children-first, passing each view's depth from the root at 0 to a visitor.
 * Exceptions are swallowed at every level, so a failing view does not stop the walk. The shared
 * clearVisitor strips key listeners from EditTexts and empties groups, and forEachViewOnUiThread
 * posts a walk to the activity's UI thread.
 */
package app.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;

public final class ViewTreeWalker {
	
	/**
	 * Because the walk visits children before their parent, every descendant is handled before its
	 * group is emptied. Only the root calls removeAllViews; nested groups use
	 * removeAllViewsInLayout, which skips a layout request for each inner group.
	 */
	public static final ViewVisitor clearVisitor = new ViewVisitor() {
		@Override
		public final void visit(
				int depth, View v) {
			if (v instanceof EditText) {
				try { ((EditText)v).setKeyListener(null); }
				catch (Exception ignored) {}
			} else if (v instanceof ViewGroup) {
				ViewGroup group = (ViewGroup)v;
				if (depth == 0) {
					group.removeAllViews();
				} else {
					group.removeAllViewsInLayout();
				}
			}
		}
	};

	public static void forEachView(View v, ViewVisitor visitor)
	{
		try {
			visitViews(0, v, visitor);
		} catch (Exception ignored) {}
	}

	public static void removeFromParent(View v)
	{
		if (v == null) return;
		try {
			ViewParent parent = v.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup)parent).removeView(v);
			}
		} catch (Exception ignored) {}
	}

	public static void forEachViewOnUiThread(
			final Activity activity,
			final BannerView v,
			final ViewVisitor visitor) {
		if (activity == null) return;
		activity.runOnUiThread(new Runnable() { @Override public final void run() {
			forEachView(v, visitor);
		}});
	}

	/**
	 * The child count is read once before the loop. Each child's subtree has its own try, so an
	 * exception in one subtree still lets its siblings and the parent be visited.
	 */
	private static void visitViews(int depth, View v, ViewVisitor visitor)
	{
		if (v == null || visitor == null) { return; }
		
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup)v;
			int length = group.getChildCount();
			for (int i = 0; i < length; i++) {
				try {
					visitViews(depth + 1, group.getChildAt(i), visitor);
				} catch (Exception ignored) {}
			}
		}

		visitor.visit(depth, v);
	}

	public interface ViewVisitor {
		public void visit(int depth, View v);
	}
}
