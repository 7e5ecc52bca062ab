package app.ads;

public final class HexUtils {

    /**
     * Returns the first index equal to value, or -1 if none or if either argument is null. Null
     * elements never match.
     */
    public static int indexOf(String value, String[] values) {
        int out = -1;
        if (value != null && values != null) {
            int index = 0;
            for (String s : values) {
                if (value.equals(s)) {
                    out = index;
                    break;
                }
                index++;
            }
        }
        return out;
    }

    /**
     * Writes two lowercase digits per byte, padding with a leading zero, so {0x0A, (byte) 0xFF}
     * gives "0aff". The 0xff mask stops negative bytes from sign-extending.
     */
    public static String toHex(byte[] bytes) {
        final StringBuilder builder = new StringBuilder(80);
        for (byte b : bytes) {
            String hex = Integer.toHexString(b & 0xff);
            if (hex.length() < 2) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    /**
     * Converts a hex string of even length into bytes.
     *
     * @param value hex string of characters 0-9, a-f, A-F
     * @return the decoded bytes
     * @throws IllegalArgumentException if the string is null, shorter than 2,
     *                                  of odd length or holds a non-hex character
     */
    public static byte[] fromHex(String value) {
        int length = value == null ? 0 : value.length();
        if (length < 2 || (length & 1) == 1) {
            throw new IllegalArgumentException("Invalid hex string.");
        }
        byte[] bytes = new byte[(length / 2)];
        byte tail = 0;
        char c;
        for (int i = 0; i < length; i++) {
            byte b;
            c = value.charAt(i);
            if (c >= '0' && c <= '9') {
                b = (byte) (c - '0');
            } else if (c >= 'a' && c <= 'f') {
                b = (byte) (c - 'a' + 10);
            } else if (c >= 'A' && c <= 'F') {
                b = (byte) (c - 'A' + 10);
            } else { // Unexpected char
                throw new IllegalArgumentException("Invalid hex string.");
            }
            // Each digit fills the low nibble, and a pair is stored after every odd index. For
            // "3f", index 0 leaves 0x30 after the shift, and index 1 stores 0x3f at bytes[0].
            tail |= b;
            if ((i & 1) != 0) {
                bytes[i >> 1] = tail;
                tail = 0;
            }
            // After a store, tail is 0, so this shift leaves the next pair starting clean.
            tail <<= 4;
        }
        return bytes;
    }
}
