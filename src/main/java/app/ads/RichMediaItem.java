package app.ads;

/** A rich media ad item; getType tells its kind. */
public interface RichMediaItem {
    /**
     * Implementations return a kind code that callers branch on.
     */
    int getType();
}
