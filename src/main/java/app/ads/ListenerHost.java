package app.ads;

/**
 * Holds the Listener type that DefaultListener supplies.
 */
interface ListenerHost {
    /**
     * Has no methods; it serves only as a type.
     */
    interface Listener {
    }
}
