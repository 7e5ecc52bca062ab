/*
 * Converts bytes to and from Base64 text whose alphabet uses '-' for 62 and '_' for 63, with '='
 * padding. encode packs each 3 bytes into a 24-bit group split into four 6-bit indexes. decode
 * rebuilds those groups through decodeChar and unpacks them.
 */
package app.ads;

// URL-safe Base64 variant using '-' and '_' instead of '+' and '/'.
final class Base64Codec2 {
    private final static byte[] EMPTY_BYTES = new byte[0];

    static byte[] decode(String input) {
        // Empty input gives the shared empty array. Otherwise the padding checks read the last two
        // characters, so the input must hold at least two.
        if (input.length() <= 0) {
            return EMPTY_BYTES;
        }
        int group = 0;
        int out = 0;
        int i = 0;
        char[] charArray = input.toCharArray();
        int length = charArray.length;
        // Size is 3 bytes per 4 characters, less one for each trailing '=' (61). For example, 8
        // characters ending in '==' give 6 - 2 = 4 bytes.
        int n = (length / 4) * 3;
        if (charArray[length - 1] == 61) {
            n--;
        }
        if (charArray[length - 2] == 61) {
            n--;
        }
        byte[] result = new byte[n];
        // length now bounds the start of the last whole group, and n marks the last output index
        // where three bytes still fit. For 8 characters with '==', n becomes 2. The first group
        // writes 3 bytes, and the padded second group breaks out with its value still in group.
        length -= 3;
        n -= 2;
        while (i < length) {
            group = decodeChar(charArray[i + 0]) << 18 | decodeChar(charArray[i + 1]) << 12 | decodeChar(charArray[i + 2]) << 6 | decodeChar(charArray[i + 3]);
            i += 4;
            if (out >= n) {
                break;
            }
            result[out++] = (byte) (group >> 16 & 255);
            result[out++] = (byte) (group >> 8 & 255);
            result[out++] = (byte) (group & 255);
        }
        // Remaining one or two bytes come from the last decoded group.
        n += 2;
        if (out < n) {
            result[out++] = (byte) (group >> 16 & 255);
        }
        if (out < n) {
            result[out] = (byte) (group >> 8 & 255);
        }
        return result;
    }

    static String encode(byte[] bytes) {
        int out = 0;
        int in = 0;
        int length = bytes.length;
        // Output length is the byte count rounded up to a multiple of 3, then times 4/3. For
        // example, 5 bytes give (5 + 2) / 3 * 4 = 8 characters.
        char[] chars = new char[(((bytes.length + 3) - 1) / 3) * 4];
        // The loop only takes whole 3-byte groups. Stopping at length - 2 leaves any trailing 1 or
        // 2 bytes for the tail code.
        int limit = length - 2;
        while (in < limit) {
            int group = ((bytes[in] & 255) << 16) | ((bytes[in + 1] & 255) << 8) | (bytes[in + 2] & 255);
            in += 3;
            chars[out++] = encodeChar((group >> 18) & 63);
            chars[out++] = encodeChar((group >> 12) & 63);
            chars[out++] = encodeChar((group >> 6) & 63);
            chars[out++] = encodeChar(group & 63);
        }
        // With limit restored to length, two leftover bytes give three characters and one '=', and
        // one leftover byte gives two characters and '=='. For 5 bytes the loop ends with in = 3,
        // so the two-byte branch runs.
        limit += 2;
        if (in < limit - 1) {
            int group = ((bytes[in] & 255) << 16) | ((bytes[in + 1] & 255) << 8);
            chars[out++] = encodeChar((group >> 18) & 63);
            chars[out++] = encodeChar((group >> 12) & 63);
            chars[out++] = encodeChar((group >> 6) & 63);
            chars[out++] = '=';
        } else if (in < limit) {
            int group = (bytes[in] & 255) << 16;
            chars[out++] = encodeChar((group >> 18) & 63);
            chars[out++] = encodeChar((group >> 12) & 63);
            chars[out++] = '=';
            chars[out++] = '=';
        }
        return new String(chars, 0, out);
    }

    /**
     * Maps a character to its 6-bit value. '=' counts as 0 so that padded groups still decode, and
     * any other character gives -1.
     */
    private static int decodeChar(char c) {
        if (c >= 'A' && c <= 'Z') {
            return c - 65;
        }
        if (c >= 'a' && c <= 'z') {
            return (c - 97) + 26;
        }
        if (c >= '0' && c <= '9') {
            return (c - 48) + 52;
        }
        if (c == '-') {
            return 62;
        }
        if (c == '=') {
            return 0;
        }
        if (c == '_') {
            return 63;
        }
        return -1;
    }

    /**
     * Reverse of decodeChar for 0 to 63. The ranges are tested from the top down, so each test
     * needs only a lower bound; negative input gives '?'.
     */
    private static char encodeChar(int i) {
        if (i == 63) {
            return '_';
        }
        if (i == 62) {
            return '-';
        }
        if (i >= 52 && i < 62) {
            return (char) ((i - 52) + 48);
        }
        if (i >= 26) {
            return (char) ((i - 26) + 97);
        }
        if (i >= 0) {
            return (char) (i + 65);
        }
        return '?';
    }
}
