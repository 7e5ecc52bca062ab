package common;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads back what StegoOutputStream puts into a PNG: the text of the iTXt chunk with a keyword.
 */
public final class StegoReader {
    private StegoReader() {
    }

    /**
     * Returns the text of the first iTXt chunk with the keyword, or null when the image ends
     * without one. Closes the stream.
     */
    public static String read(InputStream in, String keyword) throws IOException {
        final DataInputStream data = new DataInputStream(in);
        try {
            // The signature, then chunks of length, type, data and CRC.
            data.readFully(new byte[8]);
            // No compression, then empty language tag and translated keyword, as StegoOutputStream writes.
            final String prefix = keyword + "\0\0\0\0\0";
            while (true) {
                final byte[] body = new byte[data.readInt()];
                final byte[] type = new byte[4];
                data.readFully(type);
                data.readFully(body);
                data.readInt();
                final String name = new String(type, "US-ASCII");
                if ("IEND".equals(name)) return null;
                if ("iTXt".equals(name) && new String(body, "ISO-8859-1").startsWith(prefix)) {
                    return new String(body, prefix.length(), body.length - prefix.length(), "UTF-8");
                }
            }
        } finally {
            data.close();
        }
    }
}
