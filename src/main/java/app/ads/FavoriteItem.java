package app.ads;

/**
 * One widget row of the HTC launcher's favorites: its row id and the id it was first saved under.
 */
final class FavoriteItem {
    final long rowId;
    /**
     * Equals rowId when the row has no originalId.
     */
    final long origId;

    FavoriteItem(long rowId, long origId) {
        this.rowId = rowId;
        this.origId = origId;
    }
}
