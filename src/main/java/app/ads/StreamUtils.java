/*
 * Copies every byte from one stream to another through a 64 KiB buffer until read returns -1;
 * neither stream is closed or flushed.
 */
package app.ads;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {

	final static public void copy(final InputStream inputStream,
			final OutputStream outputStream) throws IOException {
		// Either stream being null raises IOException before any read.
		if ((inputStream == null) || (outputStream == null)) {
			throw new IOException(
					"Unable to copy from or to a null stream.");
		}

		final byte[] buffer = new byte[65536];
		int length;
		while ((length = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, length);
		}

	}
}
