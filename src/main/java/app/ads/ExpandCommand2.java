/*
 * Handles an expand command by reading the size, URL and close and orientation flags from the data
 * map, then calling expand on the owner's ad view.
 */
package app.ads;

import java.util.HashMap;

final class ExpandCommand2 extends SettingsReader {
	ExpandCommand2(final HashMap<String, String> data, final ActionContext owner) {
		super(data, owner);
	}

	@Override
	final void execute() {
		final int width = getInt("w");
		final int height = getInt("h");
		String url = getString("url");
		final boolean shouldUseCustomClose = getBoolean("shouldUseCustomClose");
		final boolean lockOrientation = getBoolean("lockOrientation");
		// A non-positive requested size falls back to the view default, so w=0 expands to
		// defaultWidth.
		final int actualWidth = width > 0 ? width : owner.adView.defaultWidth;
		final int actualHeight = height > 0 ? height : owner.adView.defaultHeight;
		owner.adView.expand(url, actualWidth, actualHeight, shouldUseCustomClose, lockOrientation);
	}

	@Override
	protected final boolean isEnabled(final ActionContext.ActionType actionType) {
		// Always enabled for inline ads and never for interstitials; other types defer to the base
		// rule.
		switch (actionType) {
			case INLINE:
				return true;
			case INTERSTITIAL:
				return false;
			default:
				return super.isEnabled(actionType);
		}
	}
}
