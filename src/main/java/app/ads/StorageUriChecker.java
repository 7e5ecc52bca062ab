/*
 * Decides whether a Uri may be read. It resolves the Uri to a real file and rejects files inside
 * an Android/data directory of external storage; when no file can be found, it rejects content
 * authorities that start with a registered prefix. The set of Android/data directories is built
 * once, on first use, from the context's external cache and files directories (obtained by
 * reflection) plus the EXTERNAL_STORAGE environment variable, and is cached in an atomic
 * reference. Prefixes and their display names are kept in synchronized collections that are
 * created lazily. When a Uri is blocked, the name of the matching app folder or provider is passed
 * back through the caller's AtomicReference.
 */
package app.ads;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.telrotia.android.app.dskvzr.DesktopVisualizerActivity;

/**
 * Uri が外部ストレージ上のアプリ専用領域 (Android/data 配下) や
 * クラウドストレージのプロバイダを指していないかを判定するクラスです。
 */
public final class StorageUriChecker {
    private final AppContextHolder contextRef;
    private final AtomicReference<Set<File>> externalDirs = new AtomicReference<Set<File>>();
    private final AtomicReference<Set<String>> trustedPrefixes = new AtomicReference<Set<String>>();
    private final AtomicReference<Map<String, String>> prefixNames = new AtomicReference<Map<String, String>>();

    public StorageUriChecker(DesktopVisualizerActivity context) {
        contextRef = new AppContextHolder(context);
        // Two authority prefixes are registered, each mapped to a display name equal to the prefix
        // without its trailing dot. isUriAllowed reports that name when a match blocks a Uri.
        getPrefixes(true).add("com.google.android.apps.docs.");
        getPrefixNames(true).put("com.google.android.apps.docs.",
                "com.google.android.apps.docs");
        getPrefixes(true).add("com.microsoft.skydrive.");
        getPrefixNames(true).put("com.microsoft.skydrive.",
                "com.microsoft.skydrive");
    }

    /**
     * Authority のプリフィクスリスト
     */
    private Set<String> getPrefixes(boolean createIfEmpty) {
        Set<String> prefixes = trustedPrefixes.get();
        // The set is created only when asked for. compareAndSet makes concurrent creators agree on
        // whichever set was stored first, which is why the stored value is returned rather than
        // the local one. With createIfEmpty false, this returns null if no set was ever created.
        if (null == prefixes && createIfEmpty) {
            prefixes = Collections.synchronizedSet(new HashSet<String>());
            trustedPrefixes.compareAndSet(null, prefixes);
            return trustedPrefixes.get();
        }
        return prefixes;
    }

    /**
     * Authority プリフィクスの名前リスト
     */
    private Map<String, String> getPrefixNames(boolean createIfEmpty) {
        Map<String, String> prefixNames = this.prefixNames.get();
        // Uses the same lazy, race-tolerant creation as getPrefixes, applied to the map from
        // prefix to display name.
        if (null == prefixNames && createIfEmpty) {
            prefixNames = Collections
                    .synchronizedMap(new HashMap<String, String>());
            this.prefixNames.compareAndSet(null, prefixNames);
            return this.prefixNames.get();
        }
        return prefixNames;
    }

    /**
     * パスが外部ストレージ上のアプリ専用領域 (Android/data) の中にあるかチェック
     * 
     * @param file
     *            パス
     * @param outIgnorableVolumeName
     *            領域内だったときに、一致したディレクトリ直下の名前を入れて返す参照。null可
     * @return 領域外のとき、または判定できないときtrue
     */
    private boolean isInExternalStorage(File file,
            AtomicReference<String> outIgnorableVolumeName) {
        final Context context = contextRef.get();

        // 判定できないときは問題なしとして返す
        if (context == null)
            return true;
        // A null or missing file cannot be located, so it counts as outside the app areas.
        if (file == null || !file.exists())
            return true;

        // Making the path absolute lets the parent walk below climb all the way to the filesystem
        // root.
        file = file.getAbsoluteFile();

        // 外部ストレージのディレクトリを一度だけリストアップする
        Set<File> ext = externalDirs.get();
        if (ext == null) {
            final ArrayList<File> rootList = new ArrayList<File>(5);

            if (context != null) {
                File txt = null;
                // getExternalCacheDir takes no parameters. getExternalFilesDir below is called
                // with a single null String argument, which asks for the files root without a type
                // subdirectory.
                txt = (File) invokeStorageMethod(context,
                        "getExternalCacheDir", File.class, null, null);
                if (txt != null)
                    rootList.add(txt);
                txt = (File) invokeStorageMethod(context,
                        "getExternalFilesDir", File.class, null,
                        new Object[1], String.class);
                if (txt != null)
                    rootList.add(txt);

                File[] arr = null;
                // The plural variants return one directory per storage volume. An empty array is
                // the fallback when the method is absent, so the loop then adds nothing.
                arr = (File[]) invokeStorageMethod(context,
                        "getExternalCacheDirs", File[].class,
                        new File[0], null);
                for (File entry : arr) {
                    if (entry != null)
                        rootList.add(entry);
                }
                arr = (File[]) invokeStorageMethod(context,
                        "getExternalFilesDirs", File[].class,
                        new File[0], new Object[1], String.class);
                for (File entry : arr) {
                    if (entry != null)
                        rootList.add(entry);
                }
            }

            // 重複を排除し、判定用のディレクトリをリストアップ
            ext = collectStorageRoots(context, rootList);
            // Only the first computed set is kept. A thread that loses the race still uses its own
            // set for this call.
            externalDirs.compareAndSet(null, ext);
        }

        // ファイルパスがリストにあるか、その親をたぐって判定
        boolean isInSdCard = false;
        // Walks from the file up through its parents until one is in the set. For
        // /storage/emulated/0/Android/data/other.app/files/a.jpg, the walk stops at
        // /storage/emulated/0/Android/data; child is then .../other.app, so "other.app" is passed
        // back. A file that is itself a set entry leaves the name unset, because child is still
        // null.
        if (ext != null && ext.size() > 0) {
            File child = null;
            File parent = file;
            do {
                if (ext.contains(parent)) {
                    isInSdCard = true;
                    // 一致したディレクトリ直下の名前を返す
                    if (outIgnorableVolumeName != null && child != null)
                        outIgnorableVolumeName.set(child.getName());
                    break;
                }
                child = parent;
            } while ((parent = child.getParentFile()) != null);
        }

        // True means the file is outside every app area, which isUriAllowed reports as allowed.
        return !isInSdCard;
    }

    /**
     * Uri が参照してよい場所を指しているかを判定する。
     * 
     * @param uri
     *            uri
     * @param outIgnorableVolumeName
     *            許可しないときに、該当した名前を入れて返す参照
     * @return 許可するときtrue
     */
    public final boolean isUriAllowed(Uri uri,
            AtomicReference<String> outIgnorableVolumeName) {
        final Context context = contextRef.get();
        if (context == null || uri == null)
            return true;

        File file = null;
        // A file Uri takes its path directly. Canonicalizing resolves symbolic links, so the
        // ancestor match compares against the canonical roots from collectStorageRoots.
        if ("file".equals(uri.getScheme()))
            file = canonicalOrSelf(new File(uri.getPath()));
        else {
            // file 以外は _data カラムから実パスを得る
            final String path = queryDataPath(context, uri);
            if (!TextUtils.isEmpty(path)) {
                file = new File(path);
                // A _data path that does not exist is dropped, so the authority check decides
                // instead.
                if (!file.exists())
                    file = null;
            }

            if (file == null) {
                // 実パスがなければ、クラウドストレージの Authority かどうかで判定する
                final String authority = uri.getAuthority();
                final Set<String> prefixes = getPrefixes(false);
                // The first prefix that begins the authority blocks the Uri. Its display name, or
                // the prefix itself when no name is mapped, is returned through
                // outIgnorableVolumeName.
                if (prefixes != null && authority != null)
                    for (final String identifier : prefixes) {
                        if (identifier != null
                                && authority.startsWith(identifier)) {
                            final Map<String, String> prefixNames = getPrefixNames(false);
                            String name = prefixNames == null ? null
                                    : prefixNames.get(identifier);
                            if (name == null)
                                name = identifier;
                            outIgnorableVolumeName.set(name);
                            return false;
                        }
                    }
                return true; // パスが得られなければ確認できないので許可する
            }
            // A path taken from _data is canonicalized, just as file paths are above.
            file = canonicalOrSelf(file);
        }

        return isInExternalStorage(file, outIgnorableVolumeName);
    }

    /**
     * Delegate method for ContentResolver.query(uri, new String[]{"_data"}),
     * Return null when encounter any exception.
     */
    public static String queryDataPath(final Context context, final Uri uri) {
        // Only the first column of the first row is read. An empty or null cursor, or any
        // exception during the query, yields null. A cursor that was opened is closed in finally,
        // and errors from close are ignored.
        Cursor cursor = null;
        String data = null;
        if (uri == null || context == null)
            return null;

        try {
            if ((cursor = context.getContentResolver().query(uri,
                    new String[] { "_data" }, null, null, null)) != null) {
                if (cursor.moveToNext())
                    data = cursor.getString(0);
            }
        } catch (Exception e) {
            data = null;
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            } catch (Exception e) {
            }
        }

        return data;
    }

    /**
     * Context のメソッドをリフレクションで呼び出す。メソッドがないときや例外のときは type を、
     * 戻り値が null か型に合わないときは null を返す。
     */
    private static Object invokeStorageMethod(final Context context,
            final String methodName, final Class<?> biggerTypeOf,
            final File[] type,
            final Object[] args,
            final Class<?>... paramTypes) {
        // retval starts as the fallback, so a missing method or any Throwable from lookup or
        // invocation returns that fallback unchanged. A null result, or one of the wrong type,
        // becomes null.
        Object retval = type;
        try {
            Method method = context.getClass().getMethod(methodName,
                    paramTypes);
            if (method != null) {
                retval = method.invoke(context, args);
                if (retval == null)
                    retval = null;
                else if (biggerTypeOf.isInstance(retval)) {
                    retval = biggerTypeOf.cast(retval);
                } else
                    retval = null;
            }
        } catch (Throwable e) {
        }
        return retval;
    }

    /**
     * 外部ストレージのディレクトリから、自パッケージ名のディレクトリの親 (Android/data) を集める。
     * 環境変数 EXTERNAL_STORAGE の Android/data も加える。
     */
    private static Set collectStorageRoots(final Context context,
            final ArrayList<File> rootList) {
        // Empty input gives an immutable empty set, which the size check in isInExternalStorage
        // treats as nothing to match.
        Set retval = Collections.emptySet();
        if (rootList.size() > 0) {
            Set<File> trashcan = new HashSet<File>();
            for (File entry : rootList) {
                if (entry.exists())
                    entry = entry.getAbsoluteFile();
                // Existing entries are made absolute and canonical, so the same directory reached
                // through different paths collapses into one set element.
                trashcan.add(canonicalOrSelf(entry));
            }
            Set<File> filteredTrashcan = new HashSet<File>();
            final String externalMediaPackage = context.getPackageName();
            for (File trash : trashcan) {
                // Each app directory contains a folder named after this package, such as
                // /storage/emulated/0/Android/data/<package>/cache. The parent of that folder,
                // /storage/emulated/0/Android/data, becomes the root. Entries without such a
                // folder are dropped.
                File hit = findAncestorNamed(externalMediaPackage, trash);
                if (hit != null)
                    filteredTrashcan.add(hit);
            }

            try {
                // The environment variable adds its Android/data directory even when no app
                // directory was reported, and failures while reading it are ignored.
                String esExposed = System.getenv("EXTERNAL_STORAGE");
                if (!TextUtils.isEmpty(esExposed))
                    filteredTrashcan.add(canonicalOrSelf(new File(new File(
                            esExposed), "Android/data")));
            } catch (Exception e) {
            }

            // The set is made unmodifiable, so the cached value cannot be changed through the
            // returned reference once it is published.
            retval = Collections.unmodifiableSet(filteredTrashcan);
        }

        return retval;
    }

    /**
     * 名前が filter と一致する祖先ディレクトリ (自身を含む) の親を返す。見つからなければ null
     */
    private static File findAncestorNamed(final String filter, File file) {
        do {
            // The check starts with the file itself, so a file whose own name equals filter
            // returns its own parent. The file must be non-null.
            if (filter.equals(file.getName()))
                return file.getParentFile();
        } while ((file = file.getParentFile()) != null);
        return null;
    }

    /**
     * 存在すれば正規化したパスを、そうでなければそのまま返す
     */
    private static File canonicalOrSelf(final File file) {
        try {
            // Missing files, and any exception during canonicalization, leave the input unchanged;
            // null passes through as null.
            if (file != null && file.exists())
                return file.getCanonicalFile();
        } catch (Exception e) {
        }
        return file;
    }

}
