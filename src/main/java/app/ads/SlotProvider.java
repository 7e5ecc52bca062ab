package app.ads;

/**
 * An Application that gives the placement type of a screen's ad slot (see BannerAdHolder.load);
 * without one, a slot keeps the size picked for the screen.
 */
interface SlotProvider {
    /**
     * Implemented by the Application; key names the screen's slot.
     */
    int getPlacementType(String key);
}
