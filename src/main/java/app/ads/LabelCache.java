/*
 * Caches component labels per locale and owner key in a content provider, keyed by flattened
 * component name. load reads the stored rows and must run first, since it also creates the pending
 * map; getCachedLabel then returns a label only when its stored version matches the installed one,
 * and otherwise records a pending entry that putLabel fills in. commit deletes provider rows for
 * packages whose cached entries went unused, then writes every pending entry.
 */
package app.ads;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ContentProvider に保存するラベルキャッシュ
 */
public final class LabelCache implements LabelCache2 {
	static final class CacheEntry {
		/**
		 * Marks a cached entry as read this round; commit removes the package rows of entries left
		 * false.
		 */
		boolean	used;

		final int	versionCode;

		final String label;

		/**
		 * Constructor
		 * @param label
		 * @param versionCode
		 */
		CacheEntry(final String label, final int versionCode) {
			this.versionCode = versionCode;
			this.label = label;
		}
	}
	private Map<String, CacheEntry>	cachedLabels;
	private final Context		context;
	private final String				locale;
	private final String				ownerKey;
	private Map<String, CacheEntry>	pendingLabels;

	public LabelCache(final Context context, final String tag) {
		this.context = context;
		// A null tag becomes an empty owner key, so queries and written rows still get a value.
		this.ownerKey = tag != null ? tag : "";
		this.locale = Locale.getDefault().toString();
	}

	@Override
	public final void clear () {
		if (this.cachedLabels != null) {
			this.cachedLabels.clear();
		}
		if (this.pendingLabels != null) {
			this.pendingLabels.clear();
		}
	}

	@Override
	public final void commit() {
		if (this.cachedLabels != null) {
			for (final Map.Entry<String, CacheEntry> cached : this.cachedLabels.entrySet()) {
				if (!cached.getValue().used) {
					{
						final String key = cached.getKey();
						if (key != null) {
							// Only keys with a non-empty package part before the first '/' trigger
							// a delete, which targets that package.
							final int i = key.indexOf('/');
							if (i > 0) {
								/**
								 * 未使用のラベルを削除
								 */
								final Uri uri = Uri.parse("content://jp.co.telrotia.android.app.dvrmdl.appcacheprovider/cache/" + key.substring(0, i));
								context.getContentResolver().delete(uri, null, null);
							}
						}
					}
				}
			}
		}
		// Pending entries are written after the deletes so the deletes do not remove the fresh
		// rows.
		writeEntries(this.pendingLabels);
	}

	@Override
	public final String getCachedLabel (final ResolveInfo info) {
		String result = null;
		try {
			final String key = componentKey(info);
			final CacheEntry e;
			if (this.cachedLabels != null) {
				e = this.cachedLabels.get(key);
			} else {
				e = null;
			}
			final String packageName =
					info.activityInfo != null
						? info.activityInfo.packageName
						: info.serviceInfo.packageName;
			// An uninstalled package makes getPackageInfo throw; the catch then returns null and
			// records nothing.
			final int currentVersion = this.context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
			// Example: stored version 5 and installed 6 give no label and a pending entry with
			// version 6, while the stale entry stays unused so commit deletes its package rows.
			if (e == null || currentVersion != e.versionCode) {
				/**
				 * キャッシュデータが存在しない場合, バージョンが違う場合
				 */
				final CacheEntry p = new CacheEntry(null, currentVersion);
				if (e != null) {
					/**
					 * 古いキャッシュ
					 */
					p.used = true;
				}
				// Before load, pendingLabels is null, so this throws and the lookup returns null.
				this.pendingLabels.put(key, p);
			} else {
				result = e.label;
				e.used = true;
			}
		} catch (final Exception e) {
		}
		return result;
	}

	@Override
	public final void load () {
		final Uri uri = Uri.parse("content://jp.co.telrotia.android.app.dvrmdl.appcacheprovider/list/" + this.locale + "/" + this.ownerKey);
		Cursor cursor = null;
		this.cachedLabels = new HashMap<String, CacheEntry>();
		this.pendingLabels = new HashMap<String, CacheEntry>();
		try {
			cursor = this.context.getContentResolver().query(uri, new String[] { "l", "p", "c", "v" }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				final String label = cursor.getString(0);
				// Builds the package/class key from the p and c columns; String.valueOf turns a
				// null package into the text null.
				final String key = new StringBuilder(String.valueOf(cursor.getString(1))).append("/").append(cursor.getString(2)).toString();
				final int version = cursor.getInt(3);
				final CacheEntry e = new CacheEntry(label, version);
				this.cachedLabels.put(key, e);
			}
		} catch (final Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public final void putLabel (final ResolveInfo info, final CharSequence value) {
		// Null or empty labels are ignored, leaving the pending entry's label null.
		if (TextUtils.isEmpty(value)) {
			return;
		}
		try {
			final String key = componentKey(info);
			{
				final CacheEntry cached = this.pendingLabels.get(key);
				// Only components that getCachedLabel found missing or outdated get a label;
				// others are skipped.
				if (cached == null) {
					return;
				}
				// Replaced rather than edited because label is final; the version read at lookup
				// is kept.
				this.pendingLabels.put(key,new CacheEntry(value.toString(), cached.versionCode)
					);
			}
		} catch (final Exception e) {
		}
	}

	/**
	 * componentKey (ResolveInfo)
	 * @param info
	 * @return ComponentName
	 */
	private static String componentKey (final ResolveInfo info) {
		final ComponentInfo component = info.activityInfo != null ? info.activityInfo : info.serviceInfo;
		final String packageName = component.applicationInfo.packageName;
		final String className = component.name;
		// Short form abbreviates a class in the same package, e.g. com.example and
		// com.example.Main give com.example/.Main.
		return new ComponentName(packageName, className).flattenToShortString();
	}
	/**
	 * @param pendingLabels
	 */
	private void writeEntries (final Map<String, CacheEntry> pendingLabels) {
		if (pendingLabels == null) {
			return;
		}
		for (final Map.Entry<String, CacheEntry> pending : pendingLabels.entrySet()) {
			final String[] keys = pending.getKey().split("/");
			final CacheEntry p = pending.getValue();
			// A key without '/' ends the whole write, so later entries are not inserted.
			if (keys.length < 2) {
				return;
			}
			try {
				final Uri uri = Uri.parse("content://jp.co.telrotia.android.app.dvrmdl.appcacheprovider");
				final ContentValues cv = new ContentValues();
				cv.put("a", this.ownerKey);
				cv.put("p", keys[0]);
				/* component.packageName */
				cv.put("c", keys[1]);
				/* component.name */
				cv.put("l", p.label);
				cv.put("lo", this.locale);
				cv.put("v", p.versionCode);
				this.context.getContentResolver().insert(uri, cv);
			} catch (final Exception e) {
			}
		}
	}
}
