/*
 * Writes a nullable string as a presence flag followed by modified UTF-8 text, and reads it back
 * in the same order, so each write must be paired with a read.
 */
package jp.co.telrotia.biicommon.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializeUtils {
    private SerializeUtils() {}

    public static void writeString(String str, ObjectOutputStream s) throws IOException {
        s.writeBoolean(str != null);
        if (str != null) {
            // writeUTF rejects strings whose encoded form exceeds 65535 bytes by throwing an
            // IOException.
            s.writeUTF(str);
        }
    }

    public static String readString(ObjectInputStream s) throws IOException {
        boolean exists = s.readBoolean();
        return exists ? s.readUTF() : null;
    }
}
