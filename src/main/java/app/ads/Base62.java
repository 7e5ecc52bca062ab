/*
 * Converts a long into a base-62 string using digits, then lowercase, then uppercase letters, with
 * the most significant digit first.
 */
package app.ads;

/**
 * Numeric to Alphanumeric Generator.
 *
 */
public final class Base62 {
    public static final int BASE = 62;

    public static String encode(final long value) {
        String dst = null;
        try {
            final String alphanumerics = "0123456789abcdefghijklmnopqrstuvwxyz"
                                       + "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            long nn = value;
            StringBuilder b = new StringBuilder();
            // Digits are appended least significant first and reversed at the end: 62 appends '0',
            // then '1', giving "10". Zero or negative input skips the loop and yields an empty
            // string.
            while (nn > 0) {
                b.append(alphanumerics.charAt((int) (nn % BASE)));
                nn /= BASE;
            }
            dst = b.reverse().toString();
        } catch (Exception e) {
            /* NOP */
        }
        return dst;
    }
}
