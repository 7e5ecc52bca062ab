/*
 * Singleton Settings2 that converts byte arrays to and from Base64 text through
 * android.util.Base64 with fixed flags, returning null instead of throwing when the input cannot
 * be handled.
 */
package app.ads;

import android.util.Base64;

public final class Base64Codec extends Settings2 {

    public static final Settings2 instance = new Base64Codec();

    private Base64Codec() {
    }

    @Override
    public final byte[] decode(String input) {
        try {
            return Base64.decode(input, 10);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public final String encode(byte[] input) {
        try {
            return Base64.encodeToString(input, 10);
        } catch (Throwable th) {
            return null;
        }
    }
}
