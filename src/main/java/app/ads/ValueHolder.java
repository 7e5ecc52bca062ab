/*
 * Keeps a value in an AtomicReference so that threads can share it. It can optionally keep an
 * Exception made at construction to record the stack.
 */
package app.ads;

import java.util.concurrent.atomic.AtomicReference;

public final class ValueHolder<T> {
    final public AtomicReference<T> value;
    private final Exception trace;

    public ValueHolder() {
        this(false,null);
    }

    public ValueHolder(boolean enableTrace) {
        this(false, null);
    }

    public ValueHolder(boolean enableTrace, T initial) {
        this.value = new AtomicReference<>(initial);
        // The Exception is only created, never thrown, so it simply captures the constructing
        // thread's stack.
        trace = enableTrace ? new Exception("Stack") : null;
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
    }
}
