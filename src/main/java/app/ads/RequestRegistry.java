package app.ads;

import com.google.android.gms.internal.ak;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * Caches one PoolEntry per key; the map holds keys weakly while the list keeps entries until they
 * report release.
 */
public final class RequestRegistry implements EntryListener {

    private final Object lock = new Object();
    private WeakHashMap<RequestKey, PoolEntry> entriesByKey = new WeakHashMap<RequestKey, PoolEntry>();
    private ArrayList<PoolEntry> entries = new ArrayList<PoolEntry>();

    private boolean hasLiveEntry(RequestKey key) {
        synchronized (this.lock) {
            PoolEntry entry = this.entriesByKey.get(key);
            return (entry != null && entry.isLive());
        }
    }

    /**
     * @param key
     *            for cache
     * @return If the key is live, the item corresponding to the key is
     *         returned. Otherwise, the registration of the cache item and the
     *         new item creation are performed synchronously, and it returns it.
     */
    public final PoolEntry getOrCreate(ak req, RequestKey key) {
        // Check and insert share one lock, so concurrent callers with the same key get the same
        // live entry.
        synchronized (this.lock) {
            if (this.hasLiveEntry(key)) {
                return this.entriesByKey.get(key);
            }
            final PoolEntry result = new PoolEntry(req, key);
            // The listener is set under the entry's own lock, which is always taken inside the
            // registry lock here.
            synchronized (result.lock) {
                result.listener = this;
            }
            this.entriesByKey.put(key, result);
            this.entries.add(result);
            return result;
        }
    }

    @Override
    public final void onEntryReleased(PoolEntry entry) {
        synchronized (this.lock) {
            // An entry still live after its release callback stays in the list.
            if (!entry.isLive()) {
                this.entries.remove(entry);
            }
        }
    }

    public final void releaseEntry(RequestKey key) {
        synchronized (this.lock) {
            final PoolEntry entry = this.entriesByKey.get(key);
            if (entry != null) {
                // Releases through the entry, which reports back via onEntryReleased; the map
                // entry stays until its key is collected.
                entry.release();
            }
        }
    }
}
