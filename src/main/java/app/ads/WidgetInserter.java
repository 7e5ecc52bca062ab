/*
 * Turns a set of ContentValues into a saved widget configuration, and deletes a configuration
 * named by a URI. Both operations are gated by comparing a caller-supplied key with a value that a
 * reflectively loaded method computes from a package name. A successful insert returns
 * "id/package/key", which matches the segment order that checkWidget reads. context must be
 * assigned before either call. Any failure makes insertWidget return null and checkWidget return
 * 0.
 */
package app.ads;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

import jp.co.telrotia.android.app.dskvzr.SetupProvider;
import jp.co.telrotia.android.app.dskvzr.WidgetConfigStore;

public final class WidgetInserter {
	public Context context;
	
	/**
	 * Any exception from saving, including a missing icon or an unset context, becomes a null
	 * result, so null means nothing was saved.
	 */
	public final String insertWidget(ContentValues values, SetupProvider setupProvider) {
		try {
			final String saved = saveWidget(values, setupProvider);
			
			return saved;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns 1 only when deleteConfig reports a deletion. Fewer than three path segments, a
	 * non-numeric id, a key mismatch or a lookup failure all leave the result at 0.
	 */
	public final int checkWidget(Uri uri) {
		int deleted = 0;
		
		try {
			if (context == null) {
				throw new IllegalStateException("Already disposed or not initialized.");
			}
			final List<String> segments = uri.getPathSegments();
			int appWidgetId;
			
			final String id = segments.get(0);
			final String pkg = segments.get(1);
			final String key = segments.get(2);
			final String hash;
			try {
				hash = (String) ReflectiveDexLoader.loadClass("o.\u0997")
						.getMethod("\u02ca", String.class).invoke(null, pkg);
			} catch (Throwable t) {
				// Unwraps the reflective failure and rethrows its cause unchecked, so the outer
				// catch handles it like any other error.
				throw WidgetInserter.<RuntimeException>rethrow(t.getCause());
			}
			
			if (!hash.equals(key)) {
				return deleted;
			}
			appWidgetId = Integer.parseInt(id);
			
			final WidgetAppState configManager = WidgetStore.createConfigManager(context);

			if (configManager.deleteConfig(context, appWidgetId)) {
				deleted = 1;
			}
		} catch (Exception e) {
			// malformed or unverified request: nothing is deleted
		}
		return deleted;
	}

	public static interface WidgetSaveListener {
		void onWidgetSaved(Context context, int appWidgetId, WidgetAppState configManager);
	}
	
	private String saveWidget(ContentValues args, SetupProvider setupProvider)
			throws PackageManager.NameNotFoundException, IOException {
		if (context == null) {
			throw new IllegalStateException("Already disposed or not initialized.");
		}
		
		// The target widget id and both key values are required; without them the method returns
		// null before building anything.
		if (args == null) {
			return null;
		}
		final Integer xTarget = args.getAsInteger("appWidgetId");
		
		if (xTarget == null) {
			return null;
		}

		final String xPackage = args.getAsString("dvr_icon_package");
		final String xUser = args.getAsString("dvr_key");

		{
		try {
			// The key is checked against the value computed from dvr_icon_package, the same
			// package that later supplies the icon.
			if (xPackage == null || xUser == null) {
				return null;
			}
			final Object hash;
			try {
				hash = ReflectiveDexLoader.loadClass("o.\u0997")
						.getMethod("\u02ca", String.class).invoke(null, xPackage);
			} catch (Throwable t) {
				throw WidgetInserter.<RuntimeException>rethrow(t.getCause());
			}
			
			if (!xUser.equals(hash)) {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		}
		
		final String xName;
		{
			final String arg = args.getAsString("dvr_label");
			xName = (arg == null) ? "" : arg;
		}
		
		final String xClass;
		{
			final String arg = args.getAsString("dvr_package");
			xClass = arg;
		}
		
		final String xActivity = args.getAsString("dvr_activity");
		final String xAction   = args.getAsString("dvr_action");
		
		final Intent intent = new Intent();
		
		// With no package, activity or action, the intent falls back to
		// ComponentRefs.emptyActivity; otherwise the target is set as described below.
		if (TextUtils.isEmpty(xClass) && TextUtils.isEmpty(xActivity) &&
				TextUtils.isEmpty(xAction)) {
			intent.setClass(context, ComponentRefs.emptyActivity);
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			// An explicit component is set only when both package and activity are given;
			// otherwise the intent resolves by action and category alone.
			if (!TextUtils.isEmpty(xClass) && !TextUtils.isEmpty(xActivity)) {
				intent.setClassName(xClass, xActivity);
			}
			if (!TextUtils.isEmpty(xAction)) {
				intent.setAction(xAction);
			} else {
				intent.setAction(Intent.ACTION_MAIN);
			}
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			{
				final String xData = args.getAsString("dvr_data");
				final String xType = args.getAsString("dvr_mime");
				
				// setDataAndType is used when both are present because setData and setType each
				// clear the other.
				if (!TextUtils.isEmpty(xData) && !TextUtils.isEmpty(xType)) {
					intent.setDataAndType(Uri.parse(xData), xType);
				} else if (!TextUtils.isEmpty(xData)) {
					intent.setData(Uri.parse(xData));
				} else if (!TextUtils.isEmpty(xType)) {
					intent.setType(xType);
				}
			}
		}
		final String xIconPackage;
		int iconResId;
		
		xIconPackage = args.getAsString("dvr_icon_package");
		{
			final String dvr_icon_resname = args.getAsString("dvr_icon_resname");
			
			final PackageManager manager = context.getPackageManager();
			final Resources res = manager.getResourcesForApplication(xIconPackage);
			
			iconResId = res.getIdentifier(dvr_icon_resname, "drawable", xIconPackage);
			
			// getIdentifier returns 0 when the drawable is absent. The exception raised here
			// aborts the save before anything is stored.
			if (iconResId == 0) {
				throw new PackageManager.NameNotFoundException("Icon: " + dvr_icon_resname);
			}
		}
		
		final Content content = new Content(xIconPackage, iconResId, null, null);
		final ShareData shared;
		
		{
			final ShareData instance = new ShareData();
			
			instance.filePath = null;
			instance.uri = null;
			instance.resolvedApp = null;
			instance.content = null;
			instance.bitmap = null;
			instance.extras = null;
			instance.content = content;
			
			shared = instance;
		}
		
		final WidgetConfigStore store = new WidgetConfigStore(xName, intent, shared);
		
		final Integer labelColType = args.getAsInteger("dvr_label_color");
		final Integer labelbgType = args.getAsInteger("dvr_label_bg");
		final Integer effectType = args.getAsInteger("dvr_effect");
		final Boolean fontBold = args.getAsBoolean("dvr_emphasis");
		
		// Missing style values default to 0, and bold is applied only when explicitly true, never
		// explicitly cleared.
		store.setEffectType((effectType == null) ? 0 : effectType.intValue());
		store.setLabelColType((labelColType == null) ? 0 : labelColType.intValue());
		store.setLabelbgType((labelbgType == null) ? 0 : labelbgType.intValue());
		if (Boolean.TRUE.equals(fontBold)) {
			store.setBoldface(true);
		}
		
		final Integer boundsWidth = args.getAsInteger("dvr_width");
		final Integer boundsHeight = args.getAsInteger("dvr_height");
		
		// Source bounds are stored only when both dimensions are supplied; a single dimension is
		// ignored.
		if (boundsWidth != null && boundsHeight != null) {
			final Rect rect = new Rect(0, 0, boundsWidth, boundsHeight);
			
			store.setSourceBounds(rect);
		}
		
		final WidgetAppState configManager = WidgetStore.createConfigManager(context);
		// The configuration is saved before the optional refresh, so the listener sees stored
		// data. The refresh runs only with a non-null provider and a true dvr_refresh_on_save.
		store.save(context, configManager, xTarget, true);
		try {
		final Boolean refreshOnSave = args.getAsBoolean("dvr_refresh_on_save");
		
		if (setupProvider != null && Boolean.TRUE.equals(refreshOnSave)) {
			setupProvider.onWidgetSaved(context, xTarget, configManager);
		}
		} catch (Exception e) {
			// a failed refresh does not undo the saved configuration
		}
		
		return "" + xTarget + "/" + xPackage + "/" + xUser;
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
