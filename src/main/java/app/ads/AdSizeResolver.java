/*
 * Describes an ad size in dp with a short label, and turns the special markers into concrete
 * sizes. A width of -1 means fill the screen width and a height of -2 means pick a height from the
 * screen. resolveSize computes both values from the activity's display metrics and returns a new
 * instance. It keeps the fill flags, so the result still records how its size was chosen.
 */
package app.ads;

import android.app.Activity;
import android.util.DisplayMetrics;

final class AdSizeResolver {
	public static final AdSizeResolver FILL_PARENT;
	public static final AdSizeResolver BANNER;
	public static final AdSizeResolver MEDIUM_RECTANGLE;
	public static final AdSizeResolver LEADERBOARD;
	public static final AdSizeResolver TABLET_LEADERBOARD;
	public static final AdSizeResolver WIDE_SKYSCRAPER;
	final int width;
	final int height;
	private String label;
	private boolean fillWidth;
	private boolean fillHeight;
	private boolean resolved;

	static {
		FILL_PARENT = new AdSizeResolver(-1, -2, "mb");
		BANNER = new AdSizeResolver(320, 50, "mb");
		MEDIUM_RECTANGLE = new AdSizeResolver(300, 250, "as");
		LEADERBOARD = new AdSizeResolver(468, 60, "as");
		TABLET_LEADERBOARD = new AdSizeResolver(728, 90, "as");
		WIDE_SKYSCRAPER = new AdSizeResolver(160, 600, "as");
	}
	private AdSizeResolver(int width, int height, String label) {
		super();
		this.fillWidth = false;
		this.fillHeight = false;
		this.resolved = false;
		this.width = width;
		this.height = height;
		this.label = label;
		boolean fillsWidth;
		// Only -1 sets fillWidth and only -2 sets fillHeight. Any other negative value is rejected
		// later by resolveSize and toString.
		if(width == -1) {
			fillsWidth = true;
		}
		else {
			fillsWidth = false;
		}

		this.fillWidth = fillsWidth;
		boolean fillsHeight;
		if(height == -2) {
			fillsHeight = true;
		}
		else {
			fillsHeight = false;
		}

		this.fillHeight = fillsHeight;
		this.resolved = false;
	}
	/**
	 * With an activity, unresolved sizes are measured in dp. For example, a 1080x1920 px screen at
	 * density 3.0 gives a width of 360 and a screen height of 640, which falls in the 401 to 720
	 * band and gives a height of 50. Heights of 400 or less give 32, and heights over 720 give 90.
	 * Without an activity, any unresolved size becomes BANNER.
	 */
	public static AdSizeResolver resolveSize(AdSizeResolver size, Activity activity) {
		if(activity != null && (size.width >= 0 && size.height >= 0) == false) {
			int width;
			int height;
			if(size.fillWidth) {
				DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
				width = (int)((float)displayMetrics.widthPixels / displayMetrics.density);
			}
			else {
				if(size.width < 0) {
					throw new UnsupportedOperationException("Ad size was not set before getWidth() was called.");
				}

				width = size.width;
			}

			if(size.fillHeight) {
				DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
				int screenHeightDp = (int)((float)displayMetrics.heightPixels / displayMetrics.density);
				if(screenHeightDp <= 400) {
					height = 32;
				}
				else if(screenHeightDp > 720) {
					height = 90;
				}
				else {
					height = 50;
				}
			}
			else {
				if(size.height < 0) {
					throw new UnsupportedOperationException("Ad size was not set before getHeight() was called.");
				}

				height = size.height;
			}

			AdSizeResolver adSizeResolver = new AdSizeResolver(width, height, size.label);
			adSizeResolver.fillHeight = size.fillHeight;
			adSizeResolver.fillWidth = size.fillWidth;
			adSizeResolver.resolved = size.resolved;
			return adSizeResolver;
		}
		else if((size.width >= 0 && size.height >= 0) == false) {
			return BANNER;
		}

		return size;
	}
	@Override
	public final boolean equals(Object o) {
		if(o instanceof AdSizeResolver == false) {
			return false;
		}

		AdSizeResolver adSizeResolver = (AdSizeResolver)o;
		// The label is ignored, so two sizes with the same dimensions and different labels are
		// equal.
		return this.width == adSizeResolver.width && this.height == adSizeResolver.height;
	}
	@Override
	public final int hashCode() {
		// The width goes in the high 16 bits and the height in the low 16 bits. For 320x50 that is
		// 20971520 | 50 = 20971570.
		return Integer.valueOf(this.width).hashCode() << 16 | Integer.valueOf(this.height).hashCode() & 0xffff;
	}
	@Override
	public final String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		if(this.width < 0) {
			throw new UnsupportedOperationException("Ad size was not set before getWidth() was called.");
		}

		stringBuilder.append(this.width).append("x");
		if(this.height < 0) {
			throw new UnsupportedOperationException("Ad size was not set before getHeight() was called.");
		}

		stringBuilder.append(this.height);
		if(this.label != null) {
			stringBuilder.append("_").append(String.format("%s", new Object[] {this.label}));
		}

		return stringBuilder.toString();
	}
}
