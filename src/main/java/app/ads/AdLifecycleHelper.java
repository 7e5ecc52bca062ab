/*
 * Static helpers that tie ads to an activity's lifecycle. They forward pause, resume, destroy and
 * stop to an ImpressionTracker, ignoring a null tracker. They build an ad view adapter by
 * reflection from an AdConfigBase, and they delete files that match given filters or names under
 * the app's database, files, cache, external files and shared_prefs directories.
 * createPlatformAdapter tries a five-argument constructor of one fixed class first and falls back
 * to a one-argument constructor of another, each gated by SDK level. The directory-clearing
 * methods go through deleteMatchingFiles, which lists a directory once per filter and hands every
 * match to WebViewCacheCleaner. createPlatformAdapter and every file method catch exceptions and
 * return quietly, so a failure can leave a deletion partly done.
 */
package app.ads;

import android.app.Activity;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashSet;

import app.ImpressionTracker;

public final class AdLifecycleHelper {

    /**
     * Empty hooks; calling init or onStop has no effect.
     */
    public static void init() {
    }

    public static void onStop() {
    }

    /**
     * Null-safe forwarding to the tracker. The same holds for onResume, onDestroy and onFinish (stop).
     */
    public static void onPause(ImpressionTracker adManager) {
        if (adManager != null) adManager.pause();
    }

    public static void onResume(ImpressionTracker adManager) {
        if (adManager != null) adManager.resume();
    }

    public static void onDestroy(ImpressionTracker adManager) {
        if (adManager != null) adManager.destroy();
    }

    public static void onFinish(ImpressionTracker adManager) {
        if (adManager != null) adManager.stop();
    }

    /**
     * On SDK 9 or higher, builds the adapter from packageName, getId(activity) and label, and
     * passes filePatterns to the new adapter's args. If that gives null and SDK is at least 8, it
     * falls back to the one-argument constructor with config.id. The result is null when both
     * paths fail, when config.id is null on the fallback, or when anything throws (a null config,
     * for instance). Example: SDK 8 skips straight to the fallback; SDK 7 always gets null.
     */
    public static AdViewBase createPlatformAdapter(Activity activity, AdConfigBase config, boolean debug) {
        AdViewBase adapter = null;
        try {
            if (DeviceCapabilities.getSdkVersion() >= 9) {
                String className = config.packageName;
                String adSlot = config.getId(activity);
                String label = config.label;
                LoggingFlags.debugEnabled.set(debug);
                adapter = instantiateAdapter(className, adSlot, label, debug);
                if (adapter != null) {
                    adapter.args.set(config.filePatterns);
                }
            }
            // Also reached when the SDK 9 path ran but returned null, since instantiateAdapter
            // turns every reflection failure into null.
            if (adapter == null && DeviceCapabilities.getSdkVersion() >= 8) {
                LoggingFlags.debugEnabled.set(debug);
                String adapterClassName = config.id;
                adapter = adapterClassName == null ? null : instantiateAdapterByName(adapterClassName);
            }
        } catch (Exception e) {
        }
        return adapter;
    }

    /**
     * Both class names are fixed fields, so the String arguments of the two instantiate methods
     * only become constructor arguments; they never choose which class is loaded.
     */
    private static String legacyAdapterClassName = "app.ads.BannerAdHolder";
    private static String adapterClassName = "app.ads.InMobiBanner";

    /**
     * Loads legacyAdapterClassName and calls its (String, String, String, boolean, boolean)
     * constructor, with the last boolean always false. A missing class, a missing constructor or a
     * constructor that throws prints the stack trace and yields null.
     */
    private static AdViewBase instantiateAdapter(
            String className, String adSlot, String label, boolean debug
    ) {
        try {
            Class<? extends AdViewBase> clazz = (Class<? extends AdViewBase>)Class.forName(
                    AdLifecycleHelper.legacyAdapterClassName
            );
            Class<?>[] argTypes = new Class[] {
                    String.class, String.class, String.class, boolean.class, boolean.class
            };
            Constructor<? extends AdViewBase> c = clazz.getDeclaredConstructor(argTypes);
            return c.newInstance(className, adSlot, label, debug, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The parameter shadows the static field of the same name: the field, read through the class
     * name, picks the class, and the parameter is the single constructor argument.
     */
    private static AdViewBase instantiateAdapterByName(String adapterClassName) {
        try {
            Class<? extends AdViewBase> clazz = (Class<? extends AdViewBase>)Class.forName(
                    AdLifecycleHelper.adapterClassName
            );
            Class<?>[] argTypes = new Class[] {
                    String.class
            };
            Constructor<? extends AdViewBase> c = clazz.getDeclaredConstructor(argTypes);
            return c.newInstance(adapterClassName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Only the first filter array is used.
    public static void clearDatabaseFiles(Activity activity, FilenameFilter[]... fileFilters) {
        if (activity == null) {
            return;
        }
        try {
            // The database directory is found as the parent of the path for a database called
            // "sample"; that database file itself need not exist.
            File sampleDb = activity.getDatabasePath("sample");
            File dbDir = sampleDb == null ? null : sampleDb.getParentFile();
            if (dbDir == null || !dbDir.exists()) {
                return;
            }
            // Calling with no arrays, or with a null first array, throws here; the exception is
            // caught and the call does nothing.
            FilenameFilter[] fileFilters2 = fileFilters[0];
            if (fileFilters2.length > 0) {
                for (FilenameFilter fileFilter : fileFilters2) {
                    File[] dbFiles = dbDir.listFiles(fileFilter);
                    if (dbFiles != null) {
                        for (File dbFile : dbFiles) {
                            // Only the bare file name is passed, not the File, so
                            // WebViewCacheCleaner.deleteDatabaseFiles gets the name and the
                            // activity.
                            WebViewCacheCleaner.deleteDatabaseFiles(activity, dbFile.getName());
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    // Only the first name array is used.
    public static void deleteFiles(Activity activity, String[]... fileNames) {
        // There is no null check on activity; a null activity throws at getFilesDir inside the try
        // and is swallowed.
        try {
            File filesDir = activity.getFilesDir();
            if (filesDir == null) {
                return;
            }
            String[] fileNames2 = fileNames[0];
            if (fileNames2.length > 0) {
                for (String fileName : fileNames2) {
                    // Each name is resolved relative to the files directory, so names containing
                    // separators reach into subdirectories.
                    WebViewCacheCleaner.deleteRecursively(new File(filesDir, fileName));
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Unlike clearDatabaseFiles, this and the other clear methods apply every filter array passed,
     * through deleteMatchingFiles.
     */
    public static void clearFilesDir(Activity activity, FilenameFilter[]... filters) {
        try {
            deleteMatchingFiles(activity.getFilesDir(), filters);
        } catch (Exception ex) {
        }
    }

    public static void clearCacheDir(Activity activity, FilenameFilter[]... filters) {
        try {
            deleteMatchingFiles(activity.getCacheDir(), filters);
        } catch (Exception ex) {
        }
    }

    public static void clearExternalFilesDir(Activity activity, FilenameFilter[]... filters) {
        try {
            // getExternalFilesDir is called by reflection with a null type argument. A missing
            // method, a thrown exception or a non-File result gives null, and then nothing is
            // deleted.
            File externalFilesDir = (File) invokeMethod(activity, "getExternalFilesDir", File.class, new Object[] {null}, String.class);
            if (externalFilesDir != null) {
                deleteMatchingFiles(externalFilesDir, filters);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * getMethod finds public methods, inherited ones included, by name and parameter types on the
     * runtime class. The result is returned only when it is non-null and an instance of
     * returnType. Every Throwable, NoSuchMethodException included, becomes null.
     */
    private static Object invokeMethod(Activity obj, String methodName, Class<? extends Object> returnType, Object[] args, Class<?>... parameterTypes) {
        try {
            Method method = obj.getClass().getMethod(methodName, parameterTypes);
            if (method != null) {
                Object result = method.invoke(obj, args);
                if (result != null && returnType.isInstance(result)) {
                    return returnType.cast(result);
                }
                return null;
            }
        } catch (Throwable th) {
            return null;
        }
        return null;
    }

    public static void clearDatabaseDir(Activity activity, FilenameFilter[]... filters) {
        try {
            // Same parent-of-a-database-path lookup as clearDatabaseFiles, using "tmp.db"; a null
            // parent is treated by deleteMatchingFiles as nothing to do.
            File databasePath = activity.getDatabasePath("tmp.db");
            if (databasePath != null) {
                deleteMatchingFiles(databasePath.getParentFile(), filters);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * For each array and each filter, lists the matching entries of dir and deletes them one by
     * one. listFiles returns null when dir is not a readable directory, so that filter is skipped.
     * A null filter inside an array matches every entry, because File.listFiles(null) applies no
     * filter. A null array throws at its length check, and the catch then ends the whole pass.
     */
    private static void deleteMatchingFiles(File dir, FilenameFilter[]... filters) {
        if (filters == null || dir == null) {
            return;
        }
        try {
            for (FilenameFilter[] filters2 : filters) {
                if (filters2.length > 0) {
                    for (FilenameFilter filter : filters2) {
                        File[] dbFiles = dir.listFiles(filter);
                        if (dbFiles != null) {
                            for (File file : dbFiles) {
                                new StringBuilder("Removing unused file: ").append(file);
                                WebViewCacheCleaner.deleteRecursively(file);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Collects "<name>.xml" for every non-null name in all arrays except sharedPrefsNameToExclude.
     * It then deletes the files in shared_prefs whose names are exactly in that set. Example:
     * excluding "main" with {"main", "ads"} deletes only shared_prefs/ads.xml. It returns early
     * for a null activity or no arrays.
     */
    public static void clearSharedPrefsExcept(
            Activity activity, String sharedPrefsNameToExclude, String[]... unusedSharedPrefsNames
    ) {
        try {
            if (activity == null || unusedSharedPrefsNames.length == 0) {
                return;
            }
            File cacheDir = activity.getCacheDir();
            if (!cacheDir.exists()) {
                return;
            }
            final HashSet<String> unusedNames = new HashSet<String>();
            for (String[] unused : unusedSharedPrefsNames) {
                if (unused.length > 0) {
                    for (String sharedPrefsName : unused) {
                        if (sharedPrefsName != null && !sharedPrefsName.equals(sharedPrefsNameToExclude)) {
                            unusedNames.add(sharedPrefsName + ".xml");
                        }
                    }
                }
            }
            // Despite its name, this filter matches whole file names from the set, not suffixes.
            FilenameFilter endsWithPrefSuffix = new FilenameFilter() {
                @Override
                public final boolean accept(File dir, String name) {
                    return unusedNames.contains(name);
                }
            };
            // shared_prefs is taken as a sibling of the cache directory, under the cache
            // directory's parent.
            File sharedPrefsDir = new File(cacheDir.getParentFile(), "shared_prefs");
            // listFiles gives null when shared_prefs is missing; the loop then throws, and the
            // catch ends the call without deleting anything.
            File[] unusedPrefsFiles = sharedPrefsDir.listFiles(endsWithPrefSuffix);
            for (File unusedPrefsFile : unusedPrefsFiles) {
                if (unusedPrefsFile.exists()) {
                    unusedPrefsFile.getPath();
                    unusedPrefsFile.delete();
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * id is fixed at construction and feeds the fallback adapter. getId(activity) supplies the ad
     * slot for the SDK 9 path. packageName, label and filePatterns are mutable and are read by
     * createPlatformAdapter at call time.
     */
    public static abstract class AdConfigBase {
        public final String id;

        public abstract String getId(Activity context);

        public String packageName;

        public String label;

        public String[] filePatterns;

        public AdConfigBase(String id) {
            this.id = id;
        }
    }

    /**
     * A null prefix or suffix places no constraint, so both null accept every name. Example:
     * ("webview", ".db") accepts "webviewCache.db" and rejects "webview.db-journal".
     */
    public static final class PrefixSuffixFilter implements FilenameFilter {
        private final String prefix;
        private final String suffix;

        public PrefixSuffixFilter(String prefix, String suffix) {
            this.prefix = prefix;
            this.suffix = suffix;
        }

        @Override
        public final boolean accept(File dir, String name) {
            return (prefix == null || name.startsWith(prefix)) &&
                   (suffix == null || name.endsWith(suffix));
        }
    }

    /**
     * Exact, case-sensitive match on the name alone; a null expectedName matches nothing.
     */
    public static final class NameFilter implements FilenameFilter {

        private final String expectedName;

        public NameFilter(String expectedName) {
            this.expectedName = expectedName;
        }

        @Override
        public final boolean accept(File dir, String name) {
            return expectedName != null && expectedName.equals(name);
        }
    }
}
