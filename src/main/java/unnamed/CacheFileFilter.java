package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the temporary image copies "cp_*.png" that are written to the cache directory.
 */
public final class CacheFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String filename) {
        // The match is case-sensitive: cp_1.PNG is not accepted.
        return filename.startsWith("cp_") && filename.endsWith(".png");
    }
}
