/*
 * Orders RecordInfo objects by lastModified, newest first; for example 200 against 100 gives -1,
 * putting 200 ahead, and equal values give 0.
 */
package app.ads;

import java.util.Comparator;

final class DescendingComparator implements Comparator {
    final AdapterRegistry registry;

    DescendingComparator(AdapterRegistry adapterRegistry) {
        this.registry = adapterRegistry;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        // Arguments that are not RecordInfo make these casts throw ClassCastException.
        RecordInfo r1 = (RecordInfo) o1;
        RecordInfo r2 = (RecordInfo) o2;
        if (r1.lastModified > r2.lastModified) {
            return -1;
        }
        return r1.lastModified < r2.lastModified ? 1 : 0;
    }
}
