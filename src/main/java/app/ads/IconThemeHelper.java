/*
 * Builds the intents offered for picking a themed icon, and turns a pick result back into a
 * bitmap. getIconPickerIntents creates three theme-pack intents, gives two of them a nested pick
 * intent from putPickIntent, orders them by a preference and can prepend caller intents.
 * loadThemeIcon reads names from a result bundle, gets the package's resources through
 * getThemeResources and decodes drawables with loadDrawable. It then draws the background under
 * the icon, and most lookup failures end in null or the plain icon.
 */
package app.ads;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import jp.co.telrotia.android.app.dskvzr.DesktopVisualizerActivity;
import jp.co.telrotia.android.app.dskvzr.R;
import jp.co.telrotia.android.app.dskvzr.ThrdIconPicker;

/**
 * アイコンテーマを処理するヘルパー
 */
public final class IconThemeHelper {
	/** テーマのパッケージが見つからない場合の通知リスナー */
	public interface MissingPackageListener {
		/**
		 * loadThemeIcon calls this with the package whose resources could not be loaded, just
		 * before it returns null.
		 */
		void onMissingPackage(String missingPkgname);
	}

	/**
	 * アイコンテーマ選択用のIntentを生成する。複数のテーマパック形式をサポートするため、Intentを配列にして返す
	 * 
	 * @param leadingIntents
	 *            先頭に追加するIntent
	 * @return IconPick用Intentの配列
	 */
	public static Intent[] getIconPickerIntents(SharedPreferences pref, DesktopVisualizerActivity context,
			int iconSize, boolean freeMode, ComponentName pickTarget, Intent... leadingIntents) {
		// A null pref falls back to the default shared preferences of context.
		if (pref == null) {
			pref = PreferenceManager.getDefaultSharedPreferences(context);
		}

		// This defaults to true when unset, and it only decides the order of the returned array.
		final boolean useInternal = pref
				.getBoolean(context.getString(R.string.pkey_thr_pref_internal), true);

		final boolean pickAllDrawables = pref.getBoolean(
				context.getString(R.string.pkey_thr_load_all), false);
		// アイコンピック用Intent
		final Intent iconPack = new Intent("org.adw.launcher.icons.ACTION_PICK_ICON");
		iconPack.putExtra("_ext_sort_order", "50");
		// 既存のGOテーマ用Intent
		final Intent goTheme = new Intent("com.gau.go.launcherex.theme");
		goTheme.addCategory(Intent.CATEGORY_DEFAULT);
		goTheme.putExtra("_ext_sort_order", "50");
		// goTheme and adwTheme each get their own nested pick intent, while iconPack gets none.
		putPickIntent(context, goTheme, "ap", iconSize, freeMode, pickTarget, pickAllDrawables);
		// com.anddoes.launcher のテーマ用Intent
		final Intent adwTheme = new Intent(Intent.ACTION_MAIN);
		adwTheme.addCategory("com.anddoes.launcher.THEME");
		adwTheme.putExtra("_ext_sort_order", "50");
		putPickIntent(context, adwTheme, "ap", iconSize, freeMode, pickTarget, pickAllDrawables);

		// With useInternal true the order is adwTheme, goTheme, iconPack. When it is false,
		// iconPack moves to the front.
		Intent[] products = new Intent[] { adwTheme, goTheme, iconPack };
		if (!useInternal) {
			products = new Intent[] { iconPack, adwTheme, goTheme };
		}

		// ArrayUtil.concat is called only for a non-empty leadingIntents, which it takes as its
		// first argument; otherwise the three theme intents are returned as built.
		if (leadingIntents.length > 0) {
			products = ArrayUtil.concat(leadingIntents, products);
		}
		return products;
	}

	private static void putPickIntent(DesktopVisualizerActivity context, Intent base, String mode,
			int iconSize, boolean freeMode, ComponentName pickTarget, boolean pickAllDrawables) {
		final Intent pickIntent = new Intent(
				"jp.co.telrotia.android.app.dvrmdl.ACTION_PICK");
		pickIntent.setClass(context, ThrdIconPicker.class);
		pickIntent.putExtra("type", mode);
		pickIntent.putExtra("ad-enabled", freeMode);
		pickIntent.putExtra("pickalldrawables", pickAllDrawables);
		// A null pickTarget and an iconSize of zero or less add no extra, so the picker sees
		// neither key.
		if (pickTarget != null) {
			pickIntent.putExtra("pick_action_target", pickTarget);
		}
		if (iconSize > 0) {
			pickIntent.putExtra("iconsize", iconSize);
		}

		base.putExtra("pickIntent", pickIntent);

	}

	/**
	 * 与えられたBundleからテーマのパッケージ名と画像名を取得し、パッケージのロードと画像の取得を行う
	 * 
	 * @return アイコン用のBitmap。取得に失敗した場合null
	 */
	public static Bitmap loadThemeIcon(DesktopVisualizerActivity context, Bundle result,
			MissingPackageListener missingPackageListener) {
		// At least two bundle entries are required, so a bundle holding only a package name
		// returns null before any lookup.
		if (context == null || result == null || result.size() < 2) {
			return null;
		}
		final String packageName = result.getString("thr_pkgname");
		final String iconName = result.getString("thr_icnname");
		final String bgName = result.getString("thr_bgname");
		// The background name may be missing, but the package and icon names must both be
		// non-empty.
		if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(iconName)) {
			return null;
		}
		// 内部系テーマを読み込む場合の特殊対応
		if (context.getPackageName().equals(packageName)) {
			// Transparent
			if ("transparent".equals(iconName)) {
				// 透過
				final int size = 2;
				// A new int array is all zeros, so this 2x2 bitmap is fully transparent and needs
				// no resource lookup. Other icon names from this app's own package fall through to
				// the normal load.
				return Bitmap.createBitmap(new int[size * size], size, size,
						Bitmap.Config.ARGB_4444);
			}

		}
		final Resources resources = getThemeResources(context, packageName);
		if (resources == null) {
			// missingPackageListener must be non-null when the package is absent.
			missingPackageListener.onMissingPackage(packageName);
			return null;
		}

		final Bitmap iconBmp = loadDrawable(resources, packageName, iconName);
		if (iconBmp == null) {
			return null;
		}
		// An empty or unknown bgName gives null here, so an icon without a background is returned
		// undecorated.
		final Bitmap bgBmp = loadDrawable(resources, packageName, bgName);
		if (bgBmp == null) {
			return iconBmp;
		}

		Bitmap bmp = null;
		try {
			final int iconWidth = iconBmp.getWidth();
			final int iconHeight = iconBmp.getHeight();
			// The result takes the icon's size, and the whole background is scaled into it: a
			// 96x96 background on a 48x48 icon is drawn at half size, and the icon is then drawn
			// 1:1 on top.
			bmp = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
			// バックグラウンドとアイコンを合成
			final Canvas canvas = new Canvas(bmp);
			final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			final Rect baseRect = new Rect(0, 0, iconWidth, iconHeight);
			final Rect adjusted = new Rect(0, 0, bgBmp.getWidth(), bgBmp.getHeight());
			canvas.drawBitmap(bgBmp, adjusted, baseRect, paint);
			canvas.drawBitmap(iconBmp, baseRect, baseRect, paint);
			// After drawing, both source bitmaps are recycled and only the composite is returned.
			if (bgBmp != null && !bgBmp.isRecycled()) {
				bgBmp.recycle();
			}
			if (iconBmp != null && !iconBmp.isRecycled()) {
				iconBmp.recycle();
			}
		} catch (final Exception e) {
			return iconBmp;
		}
		return bmp;
	}

	private static Resources getThemeResources(DesktopVisualizerActivity context, String packageName) {
		Resources rsrc = null;
		try {
			// NameNotFoundException leaves rsrc null, which loadThemeIcon treats as a missing
			// package.
			rsrc = context.getPackageManager().getResourcesForApplication(packageName);
		} catch (final PackageManager.NameNotFoundException e) {
			// FALL THROUGH
		}
		return rsrc;
	}

	private static Bitmap loadDrawable(Resources srcrsrc, String packageName, String drawableName) {
		Bitmap bmp = null;
		if (TextUtils.isEmpty(drawableName)) {
			return bmp;
		}
		try {
			// getIdentifier returns 0 when no drawable of that name exists. Any exception during
			// the lookup or the decode also gives null.
			final int resId = srcrsrc.getIdentifier(drawableName, "drawable", packageName);
			if (resId == 0) {
				return null;
			}
			final BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bmp = BitmapFactory.decodeResource(srcrsrc, resId, opts);
		} catch (final Exception e) {
			// FALL THROUGH
		}
		return bmp;

	}
}
