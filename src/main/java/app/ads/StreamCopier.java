/*
 * Copies a buffered stream into an output stream in 16 KB chunks until read reports -1, and
 * rethrows any failure unchecked; neither stream is closed.
 */
package app.ads;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class StreamCopier {
    public static void copy(BufferedInputStream in, OutputStream out) {
        try {
            if (in == null) {
                throw new IOException("Unable to copy from or to a null stream.");
            }
            byte[] buffer = new byte[16384];
            int cnt = 0;
            while ((cnt = in.read(buffer)) != -1) {
                out.write(buffer, 0, cnt);
            }
        }
        catch (Throwable thrown) {
            // The throw keyword only satisfies the compiler; sneakyThrow itself throws, so checked
            // IOExceptions leave copy without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
