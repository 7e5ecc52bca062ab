package app.ads;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Holds an object as a weak reference, preventing a possible memory leak.
 *
 * @param <T> - type of the held object
 */
public class ContextHolderBase<T> {
    public final Reference<T> ref;

    private ContextHolderBase(T context, int capacity) {
        ref = new WeakReference<T>(context);
    }

    public ContextHolderBase(T context) {
        this(context, 2);
    }

    /**
     * Returns null once the referent has been collected, so callers must check.
     */
    public T get() {
        return ref.get();
    }
}
