/*
 * A TextView that remembers the drawable it places to the left of its text and returns it from
 * getLeftDrawable.
 */
package jp.co.telrotia.android.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Left アイコンのみを利用する TextView
 *
 */
public class LeftDrawableTextView extends TextView {

	public LeftDrawableTextView(Context context) {
		super(context);
	}

	public LeftDrawableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LeftDrawableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 左側に設定する画像
	 */
	private Drawable leftDrawable;

	public synchronized void setLeftDrawable(final Drawable drawable) {
		leftDrawable = drawable;

		// Intrinsic bounds size the drawable, and the top, right and bottom slots are cleared.
		// Only this method updates the field, so drawables set by other means are not reflected.
		super.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}

	public final synchronized Drawable getLeftDrawable() {
		return leftDrawable;
	}

}
