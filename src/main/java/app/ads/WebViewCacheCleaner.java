/*
 * Deletes on-disk WebView data for the app: three cache directories under the cache directory,
 * four named databases with their side files, and the app_webview directory beside the cache
 * directory. Every failure is swallowed. CacheProvider also calls deleteDatabaseFiles to remove
 * the cache database.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import java.io.File;

public final class WebViewCacheCleaner {
	public static void clearWebViewCache(Activity activity)
	{
		clearWebViewData(activity);
	}

	private static void clearWebViewData(Activity activity)
	{
		File cacheDir;
		final String[] dbFiles = new String[] {
				"webview.db",
				"webviewCache.db",
				"webviewCookiesChromium.db",
				"webviewCookiesChromiumPrivate.db"
		};
		try {
			// All steps share one try block, so an exception at any step skips the remaining
			// deletions.
			cacheDir = activity.getCacheDir();

			if (cacheDir != null) {
				deleteRecursively(new File(cacheDir, "webviewCache"));
				deleteRecursively(new File(cacheDir, "webviewCacheChromium"));
				deleteRecursively(new File(cacheDir, "webviewCacheChromiumStaging"));
			}

			for (String db : dbFiles) {
				deleteDatabaseFiles(activity, db);
			}

			File webViewDataDir = null;
			if (cacheDir != null) {
				// The cache directory's parent is the app's data directory, where app_webview
				// sits.
				webViewDataDir = new File(cacheDir.getParentFile(), "app_webview");
			}

			if (webViewDataDir != null) {
				deleteRecursively(webViewDataDir);
			}
		} catch (Exception ignored) {}
	}
	
	public static void deleteDatabaseFiles(Context c, String dbFileName)
	{
		try {
			File db = c.getDatabasePath(dbFileName);
			if (db == null) return;
			// side files are removed only after the database itself was deleted
			if (!db.exists() || !c.deleteDatabase(dbFileName)) return;

			// Side files share the database's base name, so "cache.db" also removes
			// "cache.db-wal", "cache.db-shm" and "cache.db-journal" if present.
			String[] auxFiles = new String[]
					{ "-wal", "-shm", "-journal" };
			String baseName = db.getName();
			File parent = db.getParentFile();
			for (String aux : auxFiles) {
				new File(parent, baseName + aux).delete();
			}
		} catch (Exception ignored) {}
	}

	/**
	 * Children are deleted before their directory because File.delete fails on a directory that is
	 * not empty. Deletion results are not checked.
	 */
	public static void deleteRecursively(File f) {
		if (f == null || !f.exists()) return;
		if (f.isDirectory()) {
			for (File child : f.listFiles()) {
				deleteRecursively(child);
			}
		}
		f.delete();
	}
}
