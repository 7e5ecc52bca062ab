/*
 * Gathers the sizing data that add-on image pickers receive as intent extras. The constructor
 * records the launcher's source bounds from the starting intent, using -1 for unknown values.
 * applyWidget then sets the target size from the widget provider's size and meta-data, or from the
 * launcher icon size when there is no widget. It should run before createPickIntent or putExtras,
 * because otherwise the defaults of 100x100 and no widget are sent. putExtras packs this state
 * into intents for createPickIntent, process, measureIcon and describe.
 */
package app.ads;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.preference.PreferenceManager;

import jp.co.telrotia.android.app.dskvzr.DesktopVisualizerActivity;
import jp.co.telrotia.android.app.dskvzr.R;

public final class AddonIntentHandler implements ActivityResultTracker.Preprocessor {
	public final Context context;

	/**
	 * Defaults used until applyWidget finds a widget or computes an icon size; both are sent as
	 * the width and height extras.
	 */
	private int width = 100;
	private int height = 100;
	public boolean hasAppWidget = false;
	/**
	 * Taken from the provider's receiver meta-data and sent as tile-y and tile-x; they stay 0 when
	 * the meta-data is absent.
	 */
	private int metaHeight = 0;
	private int metaWidth = 0;
	public boolean squareSize = false;
	public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	public AddonIntentHandler(DesktopVisualizerActivity activity, Intent intent) {
		this.context = activity;
		// -1 marks an unknown bound; putExtras sends bounds only when they are positive or
		// non-negative, so a null intent or missing rect sends none.
		int srcWidth = -1, srcHeight = -1, srcTop = -1, srcBottom = -1, srcLeft = -1, srcRight = -1;
		if (intent != null) {
			final ActivityHelper helper = PlatformFactory.getPlatform();
			final Rect sourceRect = helper.getSourceBounds(intent);
			if (sourceRect != null) {
				srcWidth = sourceRect.width();
				srcHeight = sourceRect.height();
				srcTop = sourceRect.top;
				srcBottom = sourceRect.bottom;
				srcLeft = sourceRect.left;
				srcRight = sourceRect.right;
			}
		}
		this.sourceWidth = srcWidth;
		this.sourceHeight = srcHeight;
		this.sourceTop = srcTop;
		this.sourceBottom = srcBottom;
		this.sourceLeft = srcLeft;
		this.sourceRight = srcRight;
	}

	private final int sourceWidth;
	private final int sourceHeight;

	private int sourceTop;
	private int sourceBottom;
	private int sourceLeft;
	private int sourceRight;

	public final void applyWidget(int widgetId) {
		// The id is stored even if no provider info is found; in that case hasAppWidget stays
		// false and width and height keep their previous values.
		if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			appWidgetId = widgetId;
			final AppWidgetProviderInfo appWidgetInfo = AppWidgetManager.getInstance(context).getAppWidgetInfo(widgetId);
			if (appWidgetInfo != null) {
				hasAppWidget = true;
				width = appWidgetInfo.minWidth;
				height = appWidgetInfo.minHeight;
			}
			try {
				final PackageManager packageManager = context.getPackageManager();
				// Meta-data is looked up on the provider's receiver; a missing package is
				// swallowed, leaving the meta values and squareSize as they were.
				final ActivityInfo info = packageManager == null || appWidgetInfo == null ? null : packageManager.getReceiverInfo(appWidgetInfo.provider, PackageManager.GET_META_DATA);
				if (info != null && info.metaData != null) {
					metaHeight = info.metaData.getInt("jp.co.telrotia.android.app.dskvzr.widget.height", 0);
					metaWidth = info.metaData.getInt("jp.co.telrotia.android.app.dskvzr.widget.width", 0);
					squareSize = info.metaData.getBoolean("jp.co.telrotia.android.app.dskvzr.widget.sssize", false);
				}
			} catch (final PackageManager.NameNotFoundException ignored) { }
		} else {
			final Resources res = context.getResources();
			final String prefKey = res.getString(R.string.pkey_small_shortcut_icon);
			// The preference picks between a fixed icon dimension and the launcher's reported icon
			// size, with the launcher_icon_size dimension passed in as its fallback.
			final boolean usePref = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefKey, false);
			final int iconSize;
			if (usePref) {
				iconSize = (res == null ? context.getResources() : res).getDimensionPixelSize(R.dimen.fixed_launcher_icon_size);
			} else {
				final int fallbackSize = (res == null ? context.getResources() : res).getDimensionPixelSize(R.dimen.launcher_icon_size);
				final ActivityHelper helper = PlatformFactory.getPlatform();
				iconSize = helper.getLauncherIconSize(context, fallbackSize);
			}
			// Round the icon size down to an even number of pixels.
			width = height = iconSize & ~0x01;
		}
	}

	public final Intent createPickIntent(Uri output) {
		final String action;
		// Without a widget the S action is used; with one, squareSize picks SW, otherwise W.
		if (!hasAppWidget) {
			action = "jp.co.telrotia.android.app.dskvzr.addon.GET_CONTENT_S";
		} else {
			if (this.squareSize) {
				action = "jp.co.telrotia.android.app.dskvzr.addon.GET_CONTENT_SW";
			} else {
				action = "jp.co.telrotia.android.app.dskvzr.addon.GET_CONTENT_W";
			}
		}
		final Intent intent = new Intent(action);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("image/*");
		// Padding is kept (noPadding false), and the output Uri is attached as current only when
		// non-null.
		putExtras(intent, false, output);
		return intent;
	}

	@Override
	public final Intent process(Activity activity, Intent intent, ActivityResultTracker.ProcessingContext context) {
		boolean regularPick = false;
		// A null intent or action is not one of the three pick actions, so it is returned
		// unchanged.
		final String action = intent == null ? null : intent.getAction();
		if (action != null) {
			if ("jp.co.telrotia.android.app.dskvzr.addon.GET_CONTENT_S".equals(action) || "jp.co.telrotia.android.app.dskvzr.addon.GET_CONTENT_SW".equals(action) || "jp.co.telrotia.android.app.dskvzr.addon.GET_CONTENT_W".equals(action)) {
				regularPick = true;
			}
		}
		if (regularPick) {
			final ShareData shareData = context.output;
			final Uri uri = shareData == null ? null : shareData.getUri(false);
			// The pick intent is rebuilt from the current widget state; if its action no longer
			// equals the incoming one, for example GET_CONTENT_W against a rebuilt GET_CONTENT_SW,
			// null is returned.
			final Intent pickIntent = createPickIntent(uri);
			if (intent.getAction().equals(pickIntent.getAction())) {
				addPickExtras(intent);
				// The rebuilt intent keeps the incoming intent's target component but carries
				// fresh extras.
				pickIntent.setComponent(intent.getComponent());
				return pickIntent;
			}
		} else {
			return intent;
		}
		return null;
	}

	public final void addPickExtras(Intent intent) {
		// Only the icon-pack PICK action is changed; width and height are added only for a widget,
		// and sdkVersion 3 is added in every case.
		if (!"jp.co.telrotia.android.iconpack.PICK".equals(intent.getAction())) {
			return;
		}
		if (hasAppWidget) {
			intent.putExtra("width", width);
			intent.putExtra("height", height);
		}
		intent.putExtra("sdkVersion", 3);
	}

	private void measureIcon(Point point, boolean forShareLarge) {
		Intent measureIntent = new Intent();
		// A scratch intent is filled by putExtras so the measurement reads the same values a
		// picker would receive.
		putExtras(measureIntent, forShareLarge, null);
		int outWidth;
		int outHeight;
		int sourceWidth = measureIntent.getIntExtra("sourceWidth", -1);
		int sourceHeight = measureIntent.getIntExtra("sourceHeight", -1);
		if (sourceWidth > 0 && sourceHeight > 0) {
			outWidth = sourceWidth;
			outHeight = sourceHeight;
			// The hPadding extra is subtracted from the height and wPadding from the width.
			int vPad = measureIntent.getIntExtra("hPadding", -1);
			if (vPad > 0) {
				outHeight -= vPad;
			}
			int hPad = measureIntent.getIntExtra("wPadding", -1);
			if (hPad > 0) {
				outWidth -= hPad;
			}
			if (!forShareLarge) {
				float density = context.getResources().getDisplayMetrics().density;
				// A 3dp inset on each side: at density 2.0, round(6.0)*2 = 12, so a 200x180 source
				// with hPadding 20 becomes 188x148.
				int pad = Math.round(3.0f * density) * 2;
				outHeight -= pad;
				outWidth -= pad;
			}
			// If the padding leaves a non-positive side, the unpadded source size is used instead.
			if (outWidth <= 0 || outHeight <= 0) {
				outWidth = sourceWidth;
				outHeight = sourceHeight;
			}
		} else {
			outWidth = measureIntent.getIntExtra("width", 100);
			outHeight = measureIntent.getIntExtra("height", 100);
		}
		point.x = outWidth;
		point.y = outHeight;
	}

	private static boolean hasSourceRect(Intent intent) {
		int top = intent.getIntExtra("top", -1);
		int bottom = intent.getIntExtra("bottom", -1);
		int left = intent.getIntExtra("left", -1);
		int right = intent.getIntExtra("right", -1);
		Rect rect = new Rect(left, top, right, bottom);
		int hPadding = intent.getIntExtra("hPadding", -1);
		// The height minus any positive hPadding must stay positive: top 10, bottom 60 and
		// hPadding 20 give 30, which passes.
		int bottomHeight = rect.height() - (hPadding > 0 ? hPadding : 0);
		return top >= 0 && bottom >= 0 && left >= 0 && right >= 0 && bottomHeight > 0 && rect.width() > 0;
	}

	public final String describe(DesktopVisualizerActivity activity) {
		Intent intent = new Intent();
		putExtras(intent, true, null);
		// The rect status, the padded size and the outer (noPadding) size are formatted in that
		// order into the info string.
		boolean hasCorrectRect = hasSourceRect(intent);
		Point outerSize = new Point();
		Point paddedSize = new Point();
		measureIcon(outerSize, true);
		measureIcon(paddedSize, false);
		return activity.getString(
			R.string.zaa0013_info_body,
			activity.getString(hasCorrectRect ? R.string.zaa0013_conf_done : R.string.zaa0013_conf_yet),
			paddedSize.x, paddedSize.y,
			outerSize.x, outerSize.y
		);
	}

	public final void putExtras(Intent outIntent, boolean forShareLarge, Uri output) {
		outIntent.putExtra("height", height);
		outIntent.putExtra("width", width);
		outIntent.putExtra("tile-x", metaWidth);
		outIntent.putExtra("tile-y", metaHeight);
		// forShareLarge is sent as noPadding, which also tells measureIcon to skip the 3dp inset.
		outIntent.putExtra("noPadding", forShareLarge);
		if (output != null) {
			outIntent.putExtra("current", output);
		}
		final int h = sourceHeight;
		final int w = sourceWidth;
		if (h > 0 && w > 0) {
			outIntent.putExtra("sourceWidth", w);
			outIntent.putExtra("sourceHeight", h);
		}
		final int t = sourceTop, r = sourceRight, b = sourceBottom, l = sourceLeft;
		if (t >= 0 && r >= 0 && b >= 0 && l >= 0) {
			outIntent.putExtra("s-top", t);
			outIntent.putExtra("s-bottom", b);
			outIntent.putExtra("s-left", l);
			outIntent.putExtra("s-right", r);
		}
		final int widgetId = appWidgetId;
		if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			outIntent.putExtra("appWidgetId", widgetId);
		}
		IntentHelper.putCommonExtras(context, outIntent);
		putAddonAdFlag(context, outIntent);
	}

	public static void putAddonAdFlag(final Context context, final Intent intent) {
		if (intent == null) {
			return;
		}
		try {
			// The flag is the inverse of isAnyPabEnabled; any Throwable leaves the extra unset.
			intent.putExtra("addon-ad-enabled", !AdSetup.isAnyPabEnabled(context, PreferenceManager.getDefaultSharedPreferences(context)));
		} catch (final Throwable ignored) { }
	}
}
