package app.ads;

import android.app.Activity;
import android.app.ListActivity;

import jp.co.telrotia.android.app.dskvzr.DesktopVisualizerActivity;

/**
 * The platform operations the app's screens call on their action bar and options menu.
 */
public interface ActivityBase {
	/** True when the item is the action bar's home button, which closes the screen. */
	public boolean handleMenuItem(int itemId);
	/** Connects the activity to the platform: the action bar's home button goes back. */
	public void attach(Activity a);
	/** Rebuilds the options menu. */
	public void refresh(Activity a);
	public void setIconResource(ListActivity activity, int resId);
	public boolean needsAccessibilityFallback(DesktopVisualizerActivity activity);
	public boolean applyLogo(DesktopVisualizerActivity activity);
}
