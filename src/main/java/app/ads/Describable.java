package app.ads;

/**
 * A property that describes itself as text, e.g. "viewable: true".
 */
abstract class Describable {
    /**
     * Returns one line of text, as in the class example.
     */
    public abstract String describe();
}
