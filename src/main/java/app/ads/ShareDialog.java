/*
 * Holds an AppContextHolder built from the given activity, plus a tag; it has no behavior beyond
 * construction.
 */
package app.ads;

import android.app.Activity;

public final class ShareDialog {
	private final boolean started = false;
	private final AppContextHolder dialogHelper;
	private final String tag;

	public ShareDialog(final Activity activity, final String tag) {
		dialogHelper = new AppContextHolder(activity);
		this.tag = tag;
	}
}
