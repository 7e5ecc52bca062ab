/*
 * Serves files through two content authorities. Zip-file URIs carry an archive path and an entry
 * name joined by '!', and are opened through ZipEntryOpener. All other URIs carry a marshalled
 * options Bundle as their first path segment, and a ScaledImageTask turns it into a readable file.
 * openAssetFile picks the path by authority. Both paths first retry deleting a temp file left
 * behind by an earlier call, then keep any new temp file they cannot delete in the shared
 * cachedFile reference for the next call.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.telrotia.android.common.util.BundleWrapper;

import app.ads.CachePurgeProvider;
import app.ads.PlacementResult;
import app.ads.PlatformFactory;
import app.ads.ScaledImageTask;
import app.ads.Settings2;
import app.ads.ZipEntryOpener;

public class ScaleImageProvider extends CachePurgeProvider {

    /**
     * The two arguments are joined by '!', the same separator parseZip splits on when the URI
     * comes back to openZipEntry.
     */
    static Uri buildZipUri(String context, String uri) {
        return Uri.parse("content://" + "jp.co.telrotia.android.app.dskvzr.zipfileprovider" + context + "!" + uri);
    }

    /** A content URI that hands a local file out unscaled, for viewers outside the app. */
    public static Uri buildFileUri(File file) {
        Bundle options = new Bundle();
        options.putParcelable("uri", Uri.fromFile(file));
        // The file URI is stored under the key "uri", and the Bundle is marshalled into a single
        // path segment; openPackedFile reads it back with the same settings object.
        return Uri.parse("content://jp.co.telrotia.android.app.dskvzr.scaleimageprovider/" + BundleWrapper.marshall(PlatformFactory.getPlatform().getSettings(), options));
    }

    @Override
    public String getType(Uri uri) {
        String authority = uri.getAuthority();
        if ("jp.co.telrotia.android.app.dskvzr.zipfileprovider".equals(authority)) {

            if (uri == null) {
                return null;
            } else {

                // MIME type from the path's extension
                String path = uri.getPath();
                // For example, a path ending in "page01.jpg" gives the extension "jpg" and the
                // type "image/jpeg"; an unknown extension gives null.
                String extension = MimeTypeMap.getFileExtensionFromUrl(path);
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                return mime.getMimeTypeFromExtension(extension);
            }

        } else {
            return "image/png";
        }
    }


    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {

            String authority = uri.getAuthority();

            if ("jp.co.telrotia.android.app.dskvzr.zipfileprovider".equals(authority)) {
               return openZipEntry(uri);
            } else {
                return openPackedFile(uri);
            }
    }

    private AssetFileDescriptor openPackedFile(Uri uri) throws FileNotFoundException {

        try {
            // getAndSet(null) takes the leftover file out of the shared reference before deleting
            // it, so a file that still fails to delete here is dropped rather than kept.
            File tmpFile = cachedFile.getAndSet(null);
            if (tmpFile != null && tmpFile.exists()) {
                tmpFile.delete();

            }
        } catch (Exception s) {
            //
        }

        ScaledImageTask task = new ScaledImageTask();
        PlacementResult<File, File> tmpFiles = null;
        try {
            // set context
            task.context = getContext();
            // url
            task.sourceUri = uri;
            // check target
            final List<String> paths = uri.getPathSegments();
            // Only the first segment is used, as the key holding the marshalled options.
            if (paths.size() <= 0) {
                throw new FileNotFoundException("Invalid segments: " + uri.toString());
            }

            final String key = paths.get(0);

            // parse
            final Settings2 cache = PlatformFactory.getPlatform().getSettings();
            try {
                // Any unmarshalling failure is reported as FileNotFoundException, the only checked
                // exception openAssetFile declares.
                task.options = BundleWrapper.unmarshall(cache, key);
            } catch (Exception ex) {
                throw new FileNotFoundException("Invalid data: " + uri.toString());
            }

            // try the source descriptor first
            final AssetFileDescriptor sourceDescriptor = task.openSourceDescriptor();
            // When the source can be opened directly, nothing is scaled; tmpFiles stays null, so
            // the finally block deletes nothing.
            if (sourceDescriptor != null) {
                return sourceDescriptor;
            }

            // execute
            tmpFiles = task.execute();

            // open temp file
            ParcelFileDescriptor tempParcelDescriptor =  ParcelFileDescriptor.open(tmpFiles.first, ParcelFileDescriptor.MODE_READ_ONLY);
            // UNKNOWN_LENGTH lets the reader read the temp file through to its end.
            return new AssetFileDescriptor(tempParcelDescriptor, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
        } finally {

            // The second file is deleted once the first is open. If deletion fails, the file
            // replaces whatever cachedFile held, and the next call retries it.
            if (tmpFiles != null && tmpFiles.second != null && tmpFiles.second.exists()) {
                boolean deleted = tmpFiles.second.delete();
                if (!deleted) {
                    this.cachedFile.set(tmpFiles.second);
                }
            }

            // Clearing context keeps the task from holding the provider's context after the call.
            task.context = null;
        }
    }

    private AssetFileDescriptor openZipEntry(Uri uri) throws FileNotFoundException {


        try {
            File tmpFile = cachedFile.getAndSet(null);
            if (tmpFile != null && tmpFile.exists()) {
                tmpFile.delete();
            }
        } catch (Exception s) {
            //
        }

        // The opener stores any temp file it extracts into ref, so the finally block can remove it
        // after the descriptor is built.
        final AtomicReference<File> ref = new AtomicReference<File>();
        try {
            final PlacementResult<String, String> zipEntry = parseZip(uri);
            // A URI without exactly one usable '!' yields null, not an exception.
            if (zipEntry == null) {
                return null;
            }

            final ZipEntryOpener opener = new ZipEntryOpener(zipEntry.first);

            ParcelFileDescriptor fd = opener.openEntry(getContext(), new AtomicLong(), zipEntry.second, ref);

            if ( fd == null) {
                return null;
            } else {
                return new AssetFileDescriptor(fd, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
            }

        } finally {
            final File tmpFile = ref.get();
            if (tmpFile != null && tmpFile.exists()) {
                boolean deleted = tmpFile.delete();
                if (!deleted) {
                    cachedFile.set(tmpFile);
                }
            }
        }
    }

    // splits "<zip path>!<entry name>" into its two parts
    private static PlacementResult<String, String> parseZip(Uri uri) {
        if (uri == null) {
            return null;
        }
        final String path = uri.getPath();
        if (path == null) {
            return null;
        }
        final int first = path.indexOf('!');
        final int last = path.lastIndexOf('!');
        // For example, "/a/b.zip!img/1.png" has its only '!' at index 8, giving "/a/b.zip" and
        // "img/1.png". A path with two '!', a leading '!' or a trailing '!' returns null.
        if (first > 0 && last > 0 && first == last && first < path.length() - 1) {
            return PlacementResult.create(path.substring(0, first), path.substring(first + 1));
        }
        return null;
    }
}
