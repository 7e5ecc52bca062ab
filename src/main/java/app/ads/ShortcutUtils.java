/*
 * Helpers built on PackageManager and Resources for launcher entries: finding the activity an
 * intent resolves to, reading component and app labels, building icon resource references and
 * drawing shortcut icons into Bitmaps. loadShortcutIcon uses a bitmap embedded in the intent
 * first, then an icon resource extra, and otherwise a resource that getShortcutIconResource
 * derives from the resolved activity. When a density is given, getDensityDrawable picks a target
 * density with getClosestDensity and decodes it through decodeDensityBitmap. It falls back to a
 * plain getDrawable whenever that path yields nothing. Most methods catch exceptions and return
 * null or false instead of throwing.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.telrotia.android.app.dskvzr.DesktopVisualizerActivity;

/**
 * ランチャーActivityやショートカットの生成/実行などに関するユーティリティ集
 */
public final class ShortcutUtils {

	/**
	 * インテントエラーなどの通知用コールバック
	 */
	public interface IntentErrorCallback {
		/**
		 * インテントエラー
		 * @param e
		 * @param intent
		 */
		public void onIntentError(Intent intent, Throwable e);
	}

	/**
	 * 指定したインテントを処理可能なActivityを取得
	 * @param pm
	 * @param intent
	 * @return
	 */
	public static ActivityInfo resolveActivity(final PackageManager pm, final Intent intent) {
		// Takes the first entry of queryIntentActivities with flags 0; an empty result or any
		// exception gives null.
		try {
			final List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
			return (list != null && !list.isEmpty()) ? list.get(0).activityInfo : null;
		} catch (final Exception e) {
			return null;
		}
	}

	/**
	 * getApplicationInfo(packageName, 0).loadLabel(getPackageManager()).toString();
	 * の別表現(エラー時はnullを返す)
	 * @param context
	 * @param packagename
	 * @return
	 */
	public static String getAppLabel(final DesktopVisualizerActivity context, final String packagename) {
		if (context == null || packagename == null) return null;
		try {
			final PackageManager pm = context.getPackageManager();
			// An unknown package makes getApplicationInfo throw, which yields null.
			return pm.getApplicationInfo(packagename, 0).loadLabel(pm).toString();
		} catch (final Exception e) {}
		return null;
	}

	/**
	 * 指定したResolveInfoリストに含まれる1要素目のActivity/Serviceの表示名を返す
	 * @param context
	 * @param resolveList
	 * @return
	 */
	public static CharSequence getResolveLabel(final DesktopVisualizerActivity context, final List<ResolveInfo> resolveList) {
		if (resolveList != null && resolveList.size() > 0) {
			final ResolveInfo resolveInfo = resolveList.get(0);
			// The activity is preferred and the service is used only when no activity is set;
			// context must be non-null whenever the list is non-empty.
			final ComponentInfo ci = resolveInfo.activityInfo != null ? resolveInfo.activityInfo : resolveInfo.serviceInfo;
			final PackageManager pm = context.getPackageManager();
			return getComponentLabel(pm, ci);
		}
		return null;
	}

	/**
	 * ランチャーアイコン・ショートカットアイコンのリソース指定を作成
	 * @param context
	 * @param intent
	 * @param resourceId アイコンが見つからない時に使うリソースID
	 * @return
	 */
	public static Intent.ShortcutIconResource getShortcutIconResource(final Context context, final Intent intent, final int resourceId) {
		if (context == null || intent == null) return null;
		try {
			final Intent.ShortcutIconResource iconRes = new Intent.ShortcutIconResource();
			String packageName = context.getPackageName();
			// The defaults are this app's package and the name of the fallback resourceId; they
			// are replaced only when the resolved activity has an icon.
			String resourceName = resourceId != 0 ? context.getResources().getResourceName(resourceId) : null;
			// 指定したIntentで起動するActivity名を取得
			final PackageManager pm = context.getPackageManager();
			final ActivityInfo activityInfo = resolveActivity(pm, intent);
			// Without a resolvable activity the result is null even when a fallback resourceId was
			// given.
			if (activityInfo == null) return null;
			// The activity's own icon wins, else the application icon; when both are 0 the
			// fallback resource name from above is used.
			int iconId = activityInfo.icon == 0 ? activityInfo.applicationInfo.icon : activityInfo.icon;
			if (iconId != 0) {
				final Resources res = pm.getResourcesForApplication(activityInfo.applicationInfo);
				resourceName = res.getResourceName(iconId);
				packageName = activityInfo.applicationInfo.packageName;
			}

			if (resourceName != null) {
				iconRes.packageName = packageName;
				iconRes.resourceName = resourceName;
				return iconRes;
			}
		} catch (final Exception e) {
			// ignore
		}
		return null;
	}

	/**
	 * ショートカットのアイコンを読み込む<br>
	 * @param reference
	 * @param context
	 * @param intent
	 * @param desktopActivityId アイコンが見つからない時に使うリソースID
	 * @param density > 0で指定サイズに見合うdensityのリソースを読み込む, 0以下で通常の読み込み
	 * @return
	 */
	public static boolean loadShortcutIcon(final Context context, final Intent intent, final int desktopActivityId,
		final AtomicReference<Bitmap> reference, final int density) {

		if (intent == null || context == null) return false;
		// 予め設定されているアイコンを使う場合はこれ
		final Bitmap bitmap = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
		if (bitmap != null) {
			reference.set(bitmap);
			return true;
		}
		// アイコン指定を文字列(application package name + resource name)で行う場合の処理
		final Intent.ShortcutIconResource iconResource = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		try {
			Drawable icon = null;
			Intent.ShortcutIconResource _iconResource;
			if (iconResource != null) {
				_iconResource = iconResource;
			} else {
				// Intent.ShortcutIconResourceが無い場合
				_iconResource = ShortcutUtils.getShortcutIconResource(context,
					(Intent)intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT) != null
						? (Intent)intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT) : intent,
					desktopActivityId);
			}
			final PackageManager pm = context.getPackageManager();
			// A null _iconResource (nothing resolvable) throws here, is caught, and gives false.
			final Resources res = pm.getResourcesForApplication(_iconResource.packageName);
			// The stored resource name is a fully qualified "package:type/name", so no default
			// type or package is needed; 0 means not found and returns false.
			final int resId = res.getIdentifier(_iconResource.resourceName, null, null);
			if (resId != 0) {
				if (density > 0) {
					icon = ShortcutUtils.getDensityDrawable(res, resId, density);
				} else {
					icon = res.getDrawable(resId);
				}
				// The icon is rendered at its intrinsic size; a width or height of 0 or less makes
				// createBitmap throw, which is caught and returns false.
				final int height = icon.getIntrinsicHeight();
				final int width = icon.getIntrinsicWidth();
				final Rect rect = icon.getBounds();
				try {
					icon.setBounds(0, 0, width, height);
					final Bitmap iconBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					icon.draw(new Canvas(iconBitmap));
					reference.set(iconBitmap);
				} finally {
					if (rect != null) {
						icon.setBounds(rect);
					}
				}
			} else
				return false;
		} catch (final Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Activity/ServiceInfo#labelResに対応する文字列を取得
	 * @param pm
	 * @param componentInfo
	 * @return
	 */
	public static CharSequence getComponentLabel(final PackageManager pm, final ComponentInfo componentInfo) {
		try {
			final int labelRes = componentInfo.labelRes;
			final ApplicationInfo applicationInfo = componentInfo.applicationInfo;
			// Activity/ApplicationInfoのlabelResから文字列を取得する
			CharSequence label = labelRes == 0 ? pm.getApplicationLabel(applicationInfo)
				: pm.getResourcesForApplication(applicationInfo).getString(labelRes);
			if (label == null) {
				label = pm.getResourcesForApplication(applicationInfo).getString(applicationInfo.labelRes);
			}
			return label;
		} catch (final Exception e) {
			// ignore
		}
		return null;
	}

	/**
	 * 指定したパッケージが外部ストレージにインストールされているかどうか<br>
	 * @param pm
	 * @param packageName
	 * @return
	 */
	public static boolean isPackageFlagSet(final PackageManager pm, final String packageName) {
		if (packageName == null) return false;
		try {
			// GET_UNINSTALLED_PACKAGES lets the lookup succeed for packages that are uninstalled
			// but still have data; the result is true only when FLAG_EXTERNAL_STORAGE is set.
			return (pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES).flags
				& ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
		} catch (final PackageManager.NameNotFoundException e) {
		}
		return false;
	}

	/**
	 * 指定したActivity名からランチャーActivityを絞り込み, 存在すればActivityInfoを取得
	 * @param pm
	 * @param launcherComponentNames
	 * @return
	 */
	public static ActivityInfo findLauncherActivity(final PackageManager pm, final String[] launcherComponentNames) {
		if (pm != null && launcherComponentNames != null && launcherComponentNames.length > 0) {
			final Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			for (final String launcherCmp: launcherComponentNames) {
				// Entries must look like "package/class"; ones without '/' or starting with it are
				// skipped. A class starting with '.' is relative, so "com.example/.Main" resolves
				// to com.example.Main.
				final int index = launcherCmp.indexOf('/');
				if (index > 0) {
					final String packageName = launcherCmp.substring(0, index);
					String name = launcherCmp.substring(index + 1);
					// 相対指定の場合はパッケージ名を補う
					if (name.charAt(0) == '.') {
						name = packageName + name;
					}
					// The same intent is reused, with its component overwritten on each pass; the
					// first entry that resolves wins.
					intent.setClassName(packageName, name);
					final List<ResolveInfo> launcherList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
					if (launcherList != null && launcherList.size() > 0) {
						final ResolveInfo info = launcherList.get(0);
						if (info.activityInfo != null) {
							return info.activityInfo;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * 指定したアイコンサイズに見合うdensityのDrawableを読み込む
	 * 読み込めなければ通常のgetDrawableを使う
	 */
	public static Drawable getDensityDrawable(final Resources res, final int resId, final int density) {
		// 指定したサイズに見合うdensityを求める
		final int matchedDensity = getClosestDensity(res, density);
		// A result of 0 means no density-specific load, so the default drawable is used.
		if (matchedDensity == 0) return res.getDrawable(resId);
		// 選択したdensity用リソースを読み込む
		final Bitmap original = decodeDensityBitmap(res, matchedDensity, resId, null);
		// density指定による読み込みに失敗...通常の読み込み処理にフォールバック
		if (original == null) return res.getDrawable(resId);
		// BitmapDrawableを作成して返す
		return createBitmapDrawable(res, original);
	}

	/**
	 * 端末のdensityとアイコンサイズの比から読み込むべきdensityを求める
	 * @param res
	 * @param desiredDensity
	 * @return 0:処理不要または該当なし, それ以外は120,160,240,320,480,640のうち条件を満たす最大のもの
	 */
	public static int getClosestDensity(final Resources res, final int desiredDensity) {
		// Below API 15 no density matching is done.
		if (DeviceCapabilities.getSdkVersion() < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) return 0;
		final int nominalDensityId = android.R.dimen.app_icon_size;
		// desiredDensity is compared with the system icon size in pixels. With a 48 px nominal
		// size at 160 dpi, a request of 96 gives 160*96/48 = 320, so 320 is chosen. A request of
		// 100 gives 333, which also picks 320. A probe under 120 leaves 0.
		final int nominalSize = res.getDimensionPixelSize(nominalDensityId);
		if (desiredDensity == nominalSize) return 0;
		final DisplayMetrics metrics = res.getDisplayMetrics();
		int nominalDensity = readIntField(metrics,  "densityDpi");
		final int probeDensity = nominalDensity * desiredDensity / nominalSize;
		final int densities[] = {120, 160, 240, 320, 480, 640};
		int matchedDensity = 0;
		for (int i = 0; i < densities.length && probeDensity >= densities[i]; i++) {
			matchedDensity = densities[i];
		}
		return matchedDensity;
	}

	/**
	 * 指定した名前のpublicフィールドの値をintで取得する(取得できなければ160)
	 * @param obj
	 * @param name
	 * @return
	 */
	private static final int readIntField(final Object obj, final String name) {
		try {
			// Returns 160 when DeviceCapabilities.lacksBitmapDrawableCtor() is true, when the
			// field is missing or inaccessible, or when its value is not a Number.
			if (DeviceCapabilities.lacksBitmapDrawableCtor()) return 160;
			final Field field = obj.getClass().getField(name);
			final Object value = field.get(obj);
			if (value instanceof Number) return ((Number)value).intValue();
		} catch (final Exception e) {
			// ignore
		}
		return 160;
	}

	/**
	 * decodeResourceStreamの代わりとなるメソッド
	 * @param res
	 * @param desiredDensity
	 * @param resId
	 * @param opts
	 * @return
	 */
	public static Bitmap decodeDensityBitmap(final Resources res, final int desiredDensity, final int resId, final BitmapFactory.Options opts) {
		// 読み込むリソースを用意
		AssetFileDescriptor afd = null;
		Closeable stream = null;
		try {
			final TypedValue value = new TypedValue();
			// 現在のデフォルトdensityを取得する
			final DisplayMetrics metrics = res.getDisplayMetrics();
			final int activityDensity = readIntField(metrics,  "densityDpi");
			// 指定したdensity用リソースの情報を取得(失敗時は通常の情報を取得)
			boolean loaded = false;
			try {
				// getValueForDensity is looked up by reflection; if it is missing or the call
				// fails, getValue supplies the default-density entry instead.
				final Method getValueForDensity = Resources.class.getMethod("getValueForDensity", int.class, int.class, TypedValue.class, boolean.class);
				if (getValueForDensity != null) {
					getValueForDensity.invoke(res, resId, desiredDensity, value, true);
					loaded = true;
				}
			} catch (final Exception e) {
				// ignore
			}
			if (!loaded) {
				res.getValue(resId, value, true);
			}
			// アクティビティのデフォルトdensityよりも読み込む必要あるものだけ処理する
			int resDensity = readIntField(value,  "density");
			// 戻り値の条件...
			// 1)アクティビティのdensity < リソースから読み込んだdensity <= 指定したdensityのもの
			if (resDensity <= activityDensity) return null;
			if (resDensity > desiredDensity) return null;
			final CharSequence filePath = value.string;
			// Bitmap読み込み用ストリームを開く
			afd = res.getAssets().openNonAssetFd(value.assetCookie, filePath.toString());
			final BufferedInputStream is = new BufferedInputStream(afd.createInputStream());
			stream = is;
			return BitmapFactory.decodeStream(is, null, opts);
		} catch (final Exception e) {
			return null;	// 例外は握りつぶし...呼び出し元の処理を採用させる
		} finally {
			// Both handles are closed here even on success, which is fine because decodeStream has
			// finished reading before the return completes.
			if (stream != null) {
				try {
					stream.close();
				} catch (final Exception e) {
					// ignore
				}
			}
			if (afd != null) {
				try {
					afd.close();
				} catch (final Exception e) {
					// ignore
				}
			}
		}
	}

	/**
	 * BitmapDrawable#<init>(Resources, Bitmap)をリフレクションで呼び出す
	 * 失敗時はBitmapDrawable#<init>(Bitmap)で作成する
	 * @param res
	 * @param bmp
	 * @return
	 */
	private static final BitmapDrawable createBitmapDrawable(final Resources res, final Bitmap bmp) {
		try {
			// The (Resources, Bitmap) constructor lets the drawable take its target density from
			// res; if it cannot be obtained, the Bitmap-only constructor is used.
			final Constructor<BitmapDrawable> bitmapDrawableConstructor = BitmapDrawable.class.getConstructor(Resources.class, Bitmap.class);
			if (bitmapDrawableConstructor != null)
				return bitmapDrawableConstructor.newInstance(res, bmp);
		} catch (final Exception e) {
			// ignore
		}

		return new BitmapDrawable(bmp);
	}

	/**
	 * コンポーネントの表示名を取得する
	 * 無ければアプリの表示名, それも無ければクラス名から生成する
	 * @param pm
	 * @param info
	 * @return
	 */
	public static CharSequence getLabelOrDefault(final PackageManager pm, final ComponentInfo info) {
		// Falls back from the component label to the application label, then to a name built from
		// the class name.
		CharSequence label = info.loadLabel(pm);

		if (!TextUtils.isEmpty(label)) return label;

		// アプリの表示名を使う
		label = info.applicationInfo.loadLabel(pm);

		if (!TextUtils.isEmpty(label)) return label;

		return humanizeClassName(info.name);
	}

	/**
	 * クラス名を人が読める形にして返す
	 * @param className
	 * @return
	 */
	private static CharSequence humanizeClassName(final String className) {
		if (TextUtils.isEmpty(className)) return "";
		final int dotIndex = className.lastIndexOf('.');
		// Only the part after the last dot is used. A space goes before an uppercase letter unless
		// the previous character started a word, so "com.example.MyMainActivity" becomes "My Main
		// Activity".
		int i = dotIndex < 0 ? 0 : dotIndex + 1, l = className.length();
		final StringBuilder label = new StringBuilder();
		boolean lastWasUpper = true;

		while (i < l) {
			final char ch = className.charAt(i++);

			if (!lastWasUpper && Character.isUpperCase(ch)) {
				label.append(' ');
				lastWasUpper = true;
			} else {
				lastWasUpper = false;
			}
			label.append(ch);
		}
		return label;
	}

	/**
	 * アプリのバージョン表記を取得
	 * @param context
	 * @return
	 */
	public static String getVersionLabel(final DesktopVisualizerActivity context) {
		String version_label = null;
		try {
			final PackageManager pm = context.getPackageManager();
			// Any failure (such as a null context) leaves version_label null, so the empty string
			// is returned.
			version_label = "Ver. " + pm.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (final Exception e) {
			// ignore
		}
		final AtomicReference<String> reference = new AtomicReference<String>(version_label != null ? version_label : "");
		return reference.get();
	}
}
