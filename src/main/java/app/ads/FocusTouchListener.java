/*
 * Touch listener that gives focus to the touched view on any non-move event while letting the
 * event continue, and consumes move events.
 */
package app.ads;

import android.view.MotionEvent;
import android.view.View;

/**
 * 移動以外のタッチでフォーカスを取得し, 移動イベントは消費する
 */
final class FocusTouchListener implements View.OnTouchListener {
	final ContainerOwner	owner;

	FocusTouchListener(final ContainerOwner owner) {
		this.owner = owner;
	}

	/**
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		// Returning false lets the view still handle taps; returning true swallows drags.
		if (event.getAction() != MotionEvent.ACTION_MOVE) {
			if (!view.hasFocus()) {
				view.requestFocus();
			}
			return false;
		}
		return true;
	}
}
