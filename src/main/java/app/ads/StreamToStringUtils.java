/*
 * Reads a stream fully, closes it and decodes the bytes with the default charset.
 */
package app.ads;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamToStringUtils {
    public static String readToString(final InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int bytesread = 0;

        while (bytesread != -1) {
            // The first pass writes zero bytes; each later pass writes what the previous read
            // returned.
            bos.write(buf, 0, bytesread);

            bytesread = is.read(buf);
        }

        is.close();
        return bos.toString();
    }
}
