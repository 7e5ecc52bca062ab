/*
 * Copies one named entry out of a ZIP file at a fixed path into a new temp file in the app cache
 * directory, then opens that copy as a read-only ParcelFileDescriptor. Results come back through
 * three channels: the returned descriptor, the entry's declared size in sizeHolder, and the temp
 * file in tempFileHolder. The method itself never deletes the temp file, even when copying fails
 * after the file was created. Exceptions give null after the streams and archive are closed, while
 * other throwables get the same cleanup and are rethrown.
 */
package app.ads;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * ZIPファイルからエントリを開く処理を行うヘルパークラスです.<br>
 */


public final class ZipEntryOpener {

    private final String zipPath;

    public ZipEntryOpener(String path) {
        this.zipPath = path;
    }

    public final ParcelFileDescriptor openEntry(Context context, AtomicLong sizeHolder, String entryName, AtomicReference<File> tempFileHolder) {
        ParcelFileDescriptor result = null;
        // -1 marks an unknown size. It stays -1 unless the copy completes, and ZipEntry.getSize
        // can itself return -1 when the archive records no size.
        sizeHolder.set(-1L);
        File zipFile = new File(this.zipPath);
        // A missing path, or a path that is a directory, returns null without touching
        // tempFileHolder, so the holder keeps whatever the caller put there.
        if (zipFile.exists() && zipFile.isFile()) {
            File tempFile = null;
            InputStream is = null;
            ZipFile zip = null;
            OutputStream os = null;
            try {
                zip = new ZipFile(zipFile);
                ZipEntry entry = zip.getEntry(entryName);
                if (entry == null) {
                    try {
                        zip.close();
                    } catch (Exception ignored) {
                    }
                    tempFileHolder.set(null);
                    return null;
                }
                is = zip.getInputStream(entry);
                if (is == null) {
                    try {
                        zip.close();
                    } catch (Exception ignored) {
                    }
                    tempFileHolder.set(null);
                    return null;
                }
                // Prefix cp_ and suffix .png are used for every entry, whatever its real type;
                // createTempFile adds a unique part between them.
                tempFile = File.createTempFile("cp_", ".png", context.getCacheDir());
                os = new FileOutputStream(tempFile);
                is = new BufferedInputStream(is, 16384);
                os = new BufferedOutputStream(os, 16384);
                // Copies in 16 KB chunks until read returns -1. A read of 0 bytes just loops
                // again.
                byte[] buffer = new byte[16384];
                while (true) {
                    int size = is.read(buffer);
                    if (size < 0) {
                        break;
                    }
                    os.write(buffer, 0, size);
                }
                try {
                    os.close();
                } catch (Exception ignored) {
                }
                // The size comes from the entry header, not from a count of the bytes copied.
                sizeHolder.set(entry.getSize());
                // The descriptor is opened on the finished copy rather than on the archive, so the
                // ZIP can be closed right after while the descriptor stays readable.
                result = ParcelFileDescriptor.open(tempFile, ParcelFileDescriptor.MODE_READ_ONLY);
                try {
                    is.close();
                } catch (Exception ignored) {
                }
                try {
                    os.close();
                } catch (Exception ignored) {
                }
                try {
                    zip.close();
                } catch (Exception ignored) {
                }
                tempFileHolder.set(tempFile);
                return result;
            } catch (Exception e) {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception ignored) {
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (Exception ignored) {
                    }
                }
                if (zip != null) {
                    try {
                        zip.close();
                    } catch (Exception ignored) {
                    }
                }
                tempFileHolder.set(tempFile);
                return null;
            } catch (Throwable th) {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception ignored) {
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (Exception ignored) {
                    }
                }
                if (zip != null) {
                    try {
                        zip.close();
                    } catch (Exception ignored) {
                    }
                }
                tempFileHolder.set(tempFile);
                throw th;
            }
        }
        return null;
    }
}
