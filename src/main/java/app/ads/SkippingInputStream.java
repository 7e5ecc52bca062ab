package app.ads;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Buffered stream whose skip reads through the data when fewer bytes are
 * available than requested.
 */
public final class SkippingInputStream extends BufferedInputStream {

    private byte[] skipBuffer;

    /**
     * Creates a new input stream with a buffer of 16384 bytes.
     *
     * @param in the input stream to be buffered.
     */
    public SkippingInputStream(InputStream in) {
        super(in, 16384);
    }

    /**
     * Creates a new input stream with a buffer of 8192 bytes.
     *
     * @param in       the input stream to be buffered.
     * @param capacity ignored.
     */
    public SkippingInputStream(InputStream in, int capacity) {
        super(in, 8192);
    }

    /**
     * Skips by reading when fewer bytes are available than requested.
     * Any failure is rethrown as an {@code IOException}.
     *
     * @param value amount of bytes to skip
     */
    @Override
    public final synchronized long skip(long value) throws IOException {
        IOException ex;
        try {
            // If the buffer holds more than requested, the superclass skips directly. Otherwise
            // the stream is read through.
            if (available() > value) {
                return super.skip(value);
            }
            if (skipBuffer == null) {
                // Allocated once on first use and reused for later skips.
                this.skipBuffer = new byte[8192];
            }
            long amount = value; // bytes still to skip
            int out = 0;
            // Reads at most 8192 bytes per pass and stops at end of stream. For example, skipping
            // 20000 with 12000 left returns 12000.
            while (amount > 0 && (
                    out = super.read(
                            skipBuffer, 0, (int) Math.min(amount, skipBuffer.length)
                    )) >= 0) {
                amount -= out;
            }
            return value - amount;
        } catch (Exception e) {
            ex = new IOException(e.toString());
        }
        throw ex;
    }
}
