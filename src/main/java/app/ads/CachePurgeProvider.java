/*
 * Content provider whose onCreate deletes "cp_*.png" files in the app cache directory that are
 * more than 15 seconds old. Its query, insert, update and delete methods return null or 0, so it
 * serves no data through them.
 */
package app.ads;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FilenameFilter;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Content provider that purges stale cached images from the cache directory on creation.
 */
public abstract class CachePurgeProvider extends ContentProvider {
    public AtomicReference<File> cachedFile = new AtomicReference<File>();

    @Override
    public boolean onCreate() {
        Context context = getContext();

        try {
            // Discard cached images older than 15 seconds
            File cacheDir = context.getCacheDir();
            // The filter keeps only names that start with "cp_" and end with ".png"; other cache
            // files are left alone.
            File[] cacheFiles = cacheDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.startsWith("cp_")
                            && filename.endsWith(".png");
                }
            });
            // The cutoff is the current time minus 15000 ms. For example, a file modified 20
            // seconds ago is before the cutoff and is deleted, while one modified 10 seconds ago
            // is kept.
            long oldFileTime = System.currentTimeMillis() - 1000L * 15;
            // If listFiles returns null, iterating throws into the outer catch and nothing is
            // purged; onCreate still returns true.
            for (File target : cacheFiles) {
                try {
                    long time = target.lastModified();
                    // A modification time of 0 means the time could not be read, so such files are
                    // skipped rather than treated as old.
                    if (time != 0) {
                        if (time < oldFileTime) {
                            target.delete();
                        }
                    }
                } catch (Exception e) {
                    // Ignored
                }
            }
        } catch (Exception e) {
            // Ignored
        }
        return true;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        return null;
    }
}
