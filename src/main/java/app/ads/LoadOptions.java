package app.ads;

import jp.co.telrotia.android.app.dskvzr.BFOptionsFactory;

/**
 * The size a decode aims at, with the shared decode buffer of {@link BFOptionsFactory}; the int
 * given to the constructor is the buffer size in KB.
 */
public final class LoadOptions extends BFOptionsFactory {
    /** Requested size: picks the sample size; 0 or less means the screen size. */
    public int width;
    /**
     * Paired with width; 0 or less also means the screen size.
     */
    public int height;
    /** The decoded bitmap is scaled down to fit these when they are positive. */
    public int maxWidth;
    /**
     * Paired with maxWidth; 0 or less leaves that bound unused.
     */
    public int maxHeight;
    /** The decoded bitmap is scaled down to fit width by height, keeping its aspect ratio. */
    public boolean fitToBounds;
    /** Width and height were set for this pass and are fitted to like fitToBounds. */
    public boolean sizeSet;
    /** Decodes into mutable bitmaps. */
    public boolean mutable;

    public LoadOptions() {
        super();
    }

    /**
     * Example: 1024 asks for a 1 MB decode buffer.
     */
    public LoadOptions(int sizeInKilos) {
        super(sizeInKilos);
    }
}
