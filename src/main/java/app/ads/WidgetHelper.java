/*
 * Collects widget settings into a Bundle, estimates a widget's size in launcher cells, and tells
 * whether a widget's provider uses the simple style. Size estimation starts from the receiver's
 * metadata. When on-screen bounds are given, it also computes a cell grid, either from the
 * workspace rectangle or from a fixed cell size. It keeps whichever result covers more cells.
 */
package app.ads;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;

import jp.co.telrotia.android.app.dskvzr.EditPreferencesActivity;
import jp.co.telrotia.android.app.dskvzr.R;
import jp.co.telrotia.android.app.dskvzr.VisualizerWidgetProvider;

public final class WidgetHelper {
	
	final BadgeFlags flags;
	public Bundle extras;

	public WidgetHelper() {
		this(false, true);
	}

	/**
	 * Bit 2 of the flags records needsServiceWidget and bit 1 records needsTitle; each branch sets
	 * or clears only its own bit.
	 */
	public WidgetHelper(boolean needsServiceWidget, boolean needsTitle) {
		this.flags = new BadgeFlags();
		
		final BadgeFlags flags = this.flags;
		
		if (needsServiceWidget) {
			flags.bits |= 2;
		} else {
			flags.bits &= ~2;
		}
		
		if (needsTitle) {
			flags.bits |= 1;
		} else {
			flags.bits &= ~1;
		}
	}
	
	public static Bundle loadPreferences(Context context, SharedPreferences prefs) {
		final Bundle bundle = new Bundle();
		final Resources res = context.getResources();
		
		{
			// The key and default arrays are parallel, so a key added here needs its default at
			// the same index in booleanDefs.
			final int[] preferenceKeys = {R.string.pkey_use_source_bounds, R.string.pkey_large_ss,
				R.string.pkey_use_legacy, R.string.pkey_save_on_big, R.string.pkey_avoid_temporary,
				R.string.pkey_preserve_aspect_ratio};
			final boolean[] booleanDefs = {
					EditPreferencesActivity.supportsSourceBounds(),
					false, false, true, false, false
			};
			
			for (int i = 0; i < preferenceKeys.length; i++) {
				final String key = res.getString(preferenceKeys[i]);
				final boolean def = booleanDefs[i];
				final boolean val = prefs.getBoolean(key, def);
				
				bundle.putBoolean(key, val);
			}
		}
		{
			final int[] preferenceKeys = {R.string.pkey_max_size, R.string.pkey_per_quality,
				R.string.pkey_big_threshold};
			
			for (int i = 0; i < preferenceKeys.length; i++) {
				final String key = res.getString(preferenceKeys[i]);
				final String val = prefs.getString(key, null);
				
				// String settings are copied only when stored, so a missing key is absent from the
				// bundle rather than present as null.
				if (val != null) {
					bundle.putString(key, val);
				}
			}
		}
		return bundle;
	}
	
	public static void computeWidgetSize(int[] sizes, Context context, ComponentName provider, Rect dpRect) {
		// Both slots start at -1, and every early return or caught exception leaves them there, so
		// -1 means no size could be found.
		sizes[1] = -1;
		sizes[0] = -1;
		int w = -1;
		int h = -1;
		
		try {
		if (context == null || provider == null) { return; }
		
		final PackageManager pm = context.getPackageManager();
		final ActivityInfo info = pm.getReceiverInfo(provider, PackageManager.GET_META_DATA);
		
		if (info == null || info.metaData == null) {
			return;
		}
		// w takes the height metadata value and h the width one; at the end h goes to sizes[0] and
		// w to sizes[1].
		w = info.metaData.getInt("jp.co.telrotia.android.app.dskvzr.widget.height", -1);
		h = info.metaData.getInt("jp.co.telrotia.android.app.dskvzr.widget.width", -1);
		
		if (dpRect != null) {
			final float density = context.getResources().getDisplayMetrics().density;

			final int dpW = dpRect.height();
			final int dpH = dpRect.width();
			
			int defCellSize = 74;
			boolean rounding = false;
			
			final Point pt = new Point();
			
			if (context.getResources().getBoolean(R.integer.device_large)) {
				defCellSize = 120;
				rounding = true;
			}
			final Rect r = IntentHelper.getWorkspaceRect(context, pt);
			
			if (r != null) {
				// The workspace path passes the raw bounds without dividing by density. The same
				// Point serves as both the cell limit and the output.
				computeCellPointFromRect(pt, dpH, dpW, r, pt);
			} else {
				computeCellPoint(pt, (int)((double) dpH / density), (int)((double) dpW / density), defCellSize, rounding);
			}
			// The cell grid replaces the metadata only when it has more cells: metadata 2x1
			// (product 2) loses to a 3x2 grid (product 6).
			if (pt.x * pt.y > h * w) {
				w = pt.y;
				h = pt.x;
			}
		}
		} catch (Exception e) {
			return;
		}
		sizes[0] = h;
		sizes[1] = w;
	}

	/**
	 * Adds a 2 dp margin before dividing, then truncates, or rounds on large devices; results
	 * below 1 become 1. Example: 150 dp with 74 dp cells gives 152/74 = 2.05, so 2; 300 dp with
	 * 120 dp cells and rounding gives 302/120 = 2.52, so 3.
	 */
	private static void computeCellPoint(Point output, int dpW, int dpH, int defCellSize, boolean rounding) {
		final double MOE = 2.0;
		
		int x, y;
		if (rounding) {
			x = (int)(Math.round((dpW + MOE) / defCellSize));
			y = (int)(Math.round((dpH + MOE) / defCellSize));
		} else {
			x = (int)((dpW + MOE) / defCellSize);
			y = (int)((dpH + MOE) / defCellSize);
		}
		
		output.set((x > 0) ? x : 1, (y > 0) ? y : 1);
	}

	private static void computeCellPointFromRect(Point output, int dpW, int dpH, Rect cellRect, Point cellLimit) {
		// cellLimit is read before output.set, which matters because the caller passes the same
		// Point for both. A zero limit throws ArithmeticException, which the caller's catch turns
		// into -1 sizes.
		final int cellW = cellRect.width() / cellLimit.x;
		final int cellH = cellRect.height() / cellLimit.y;
		
		// Example: a 400-wide rectangle with a limit of 4 gives cellW 100, and a 250 width rounds
		// 2.5 up to 3.
		int x = (int)Math.round((double)dpW / cellW);
		int y = (int)Math.round((double)dpH / cellH);
		
		output.set((x > 0) ? x : 1, (y > 0) ? y : 1);
	}
	
	/**
	 * Returns null when the widget has no provider info or its provider class cannot be loaded,
	 * instantiated or cast. Otherwise it returns whether a fresh instance's widget key equals "s".
	 */
	public static Boolean isSimpleStyle(Activity context, int appWidgetId) {
		final AppWidgetManager manager = AppWidgetManager.getInstance(context);
		
		final AppWidgetProviderInfo info = manager.getAppWidgetInfo(appWidgetId);
		final ComponentName name = (info == null) ? null : info.provider;

		if (info == null) {
			return null;
		}
		final VisualizerWidgetProvider provider;
		
		try {
			final Class<?> cls = Class.forName(name.getClassName());
			
			provider = (VisualizerWidgetProvider) cls.newInstance();
			return "s".equals(provider.getWidgetKey());
		} catch (Exception e) {
			return null;
		}
	}
}
