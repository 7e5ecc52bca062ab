/*
 * Static helpers for the primary external storage. Two of them are prefix tests on a path string,
 * one against the current storage root and one against the literal "/sdcard/". Another reports
 * whether the storage is mounted. The path checks compare strings only and do not touch the file
 * system.
 */
package jp.co.telrotia.android.common.util;

import android.os.Environment;

import java.io.File;

import jp.co.telrotia.biicommon.util.StringUtils;

/**
 * ファイルユーティリティです。
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * ストレージのファイルかどうか。
     * 
     * @param path
     * @return ストレージのファイル。
     */
    public static boolean isInExtranal(final String path) {

        if (StringUtils.isEmpty(path)) {
            return false;
        }

        // The root is looked up on every call rather than cached.
        final String sdcard = getStorageDir().getPath();
        return path.startsWith(sdcard);
    }

    /**
     * 旧ストレージのファイル。
     * 
     * @param path
     * @return 旧ストレージのファイル。
     */
    public static boolean isInOldExtranal(final String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }

        // The trailing slash means "/sdcard" itself does not match; only paths below it do.
        final String sdcard = "/sdcard/";
        return path.startsWith(sdcard);
    }

    /**
     * Dエントリーポイント
     * 
     * @return Dエントリーポイント
     */
    public static File getStorageDir() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * ストレージが読み取れるかどうか。
     * 
     * @return ストレージが読み取れるかどうか。
     */
    public static boolean isExternalReadable() {
        final String state = Environment.getExternalStorageState();
        // Readable covers both read-write and read-only mounts; any other state gives false.
        return Environment.MEDIA_MOUNTED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }
}
