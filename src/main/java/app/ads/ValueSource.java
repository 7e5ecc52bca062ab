package app.ads;

/**
 * function to get value.
 *
 */
/* package */ interface ValueSource {
    /**
     * Supplies a ComponentFactory each time it is called.
     */
    ComponentFactory get();
}
