package app.ads;

/**
 * Mutable int holder, changed in place through the public bits.
 */
public final class BadgeFlags {
    public int bits;

    public BadgeFlags(int value) {
        this.bits = value;
    }

    public BadgeFlags() {
        this(0);
    }

    // Bit 2: no real image (placeholder painted), as BitmapLoader.setFlagged(false) sets it.
    public void setPaintView(boolean on) {
        bits = on ? bits | 2 : bits & ~2;
    }

    // Bit 1: the image could not be read (IconUtils sets it for a missing file or package).
    public void setCropped(boolean on) {
        bits = on ? bits | 1 : bits & ~1;
    }
}
