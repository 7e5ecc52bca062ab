package app.ads;

/**
 * Mutable int holder, changed in place through the public value.
 */
public final class BadgeFlags {
    public int value;

    public BadgeFlags(int value) {
        this.value = value;
    }

    public BadgeFlags() {
        this(0);
    }
}
