/*
 * Reads expand parameters from the command's map and asks the host's ad controller to expand the
 * ad, which is allowed only for inline placements.
 */
package app.ads;

import java.util.HashMap;

final class ExpandCommand extends AbstractTransition
{

	ExpandCommand(HashMap map, ActionHost adcontroller)
	{
		super(map, adcontroller);
	}

	final void expand()
	{
		int width = getInt("w");
		int height = getInt("h");
		String url = getString("url");
		boolean shouldUseCustomClose = getBoolean("shouldUseCustomClose");
		boolean lockOrientation = getBoolean("lockOrientation");
		// A width of 0 or less, such as w=0, is replaced by the controller's defaultWidth, and
		// height is treated the same way.
		if (width <= 0)
			width = host.adController.defaultWidth;
		if (height <= 0)
			height = host.adController.defaultHeight;
		host.adController.expandAd(url, width, height, shouldUseCustomClose, lockOrientation);
	}

	protected final boolean isPlacementSupported(ActionHost.AdType adtype)
	{
		// Inline placements are accepted and interstitials are refused; any other type uses the
		// parent's rule.
		switch (adtype)
		{
		default:
			return super.isPlacementSupported(adtype);

		case INLINE:
			return true;

		case INTERSTITIAL:
			return false;
		}
	}
}
