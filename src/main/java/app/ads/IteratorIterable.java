package app.ads;

import java.util.Iterator;

/**
 * Simple wrapper to iterate the values of type T defined by the iterator.
 *
 * @param <T> type of values returned by the iterator
 */
public final class IteratorIterable<T> implements Iterable<T> {
    private final Iterator<T> iterator;

    public IteratorIterable(Iterator<T> iterator) {
        this.iterator = iterator;
    }

    @Override
    public final Iterator<T> iterator() {
        // Returns the same iterator on every call, so the values can be walked only once.
        return this.iterator;
    }
}
