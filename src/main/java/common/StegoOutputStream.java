package common;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import app.ads.ActivityHelper;
import app.ads.PlacementResult;

/**
 * Passes a PNG through and puts the entries (keyword, text) into it as iTXt chunks right after
 * its header chunk: fill entries, call embed, then compress the bitmap into this stream.
 */
public final class StegoOutputStream extends FilterOutputStream {
    /** 8 bytes of signature and the 25 bytes of the IHDR chunk. */
    private static final int HEADER_SIZE = 33;

    public final List<PlacementResult<String, String>> entries = new ArrayList<PlacementResult<String, String>>();

    private final ByteArrayOutputStream header = new ByteArrayOutputStream(HEADER_SIZE);
    private byte[] chunks = new byte[0];

    public StegoOutputStream(OutputStream out) {
        super(out);
    }

    /**
     * Makes the chunks of the entries for the image that is compressed into this stream next.
     */
    public void embed(ActivityHelper platform, Bitmap image) throws IOException {
        final Charset latin1 = Charset.forName("ISO-8859-1");
        final Charset utf8 = Charset.forName("UTF-8");
        final ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (PlacementResult<String, String> entry : entries) {
            final ByteArrayOutputStream data = new ByteArrayOutputStream();
            data.write(entry.first.getBytes(latin1));
            // No compression, then empty language tag and translated keyword.
            data.write(new byte[] { 0, 0, 0, 0, 0 });
            data.write(entry.second.getBytes(utf8));
            writeChunk(all, "iTXt", data.toByteArray());
        }
        chunks = all.toByteArray();
    }

    private static void writeChunk(OutputStream out, String type, byte[] data) throws IOException {
        final byte[] name = type.getBytes("US-ASCII");
        final CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        writeInt(out, data.length);
        out.write(name);
        out.write(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(OutputStream out, int value) throws IOException {
        out.write(new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value });
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[] { (byte) b }, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        final int head = Math.min(len, HEADER_SIZE - header.size());
        if (head > 0) {
            header.write(b, off, head);
            off += head;
            len -= head;
            if (header.size() == HEADER_SIZE) {
                out.write(header.toByteArray());
                out.write(chunks);
            }
        }
        out.write(b, off, len);
    }
}
