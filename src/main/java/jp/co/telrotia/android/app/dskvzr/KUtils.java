/*
 * Derives key material from a package name and builds AES ciphers. gen and gene assemble fixed
 * strings by picking characters of ALL by index, and each string is passed with the package name
 * to the StringUtils hash helpers. The resulting bytes can then be given to initCipher.
 */
package jp.co.telrotia.android.app.dskvzr;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.co.telrotia.biicommon.util.StringUtils;

final class KUtils {

    private KUtils() {
    }

    private static final String ALL =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!#$%&'()-= ,.";

    /**
     * ALLの文字を並べてハッシュ用の文字列を組み立てる。
     */
    private static String gen() {
        // Each entry is an index into ALL, and every index lies within its 75 characters.
        final int[] idxs = {
            15, 11, 0, 2, 4, 7, 14, 11, 3, 4, 17
        };
        final StringBuilder sb = new StringBuilder();
        final String all = ALL;
        for (int i : idxs) {
            sb.append(all.charAt(i));
        }
        return sb.toString();
    }

    /**
     * ALLの文字を並べてハッシュ用の文字列を組み立てる。
     */
    private static String gene() {
        // Starts with the same eleven indexes as gen and adds two more, so the result extends
        // gen's string by two characters.
        final int[] idxs = new int[13];
        idxs[0] = 15;
        idxs[1] = 11;
        idxs[2] = 0;
        idxs[3] = 2;
        idxs[4] = 4;
        idxs[5] = 7;
        idxs[6] = 14;
        idxs[7] = 11;
        idxs[8] = 3;
        idxs[9] = 4;
        idxs[10] = 17;
        idxs[11] = 70;
        idxs[12] = 4;

        final StringBuilder sb = new StringBuilder();
        final String all = ALL;
        for (int i : idxs) {
            sb.append(all.charAt(i));
        }
        return sb.toString();
    }

    /**
     * A null package name returns null instead of being hashed.
     */
    static String getAString(String packageName) throws Exception {
        return (packageName != null) ? StringUtils.getHash(gen(), packageName) : null;
    }

    static byte[] getABytes(String packageName) throws Exception {
        return (packageName != null) ? StringUtils.getHashBytes(gen(), packageName) : null;
    }

    /**
     * Same as getABytes except that it uses gene's longer string with the hash.
     */
    static byte[] getEBytes(String packageName) throws Exception {
        return (packageName != null) ? StringUtils.getHashBytes(gene(), packageName) : null;
    }

    /**
     *  @param mode Cipher#ENCRYPT_MODE || Cipher#DECRYPT_MODE
     */
    static Cipher initCipher(byte[] keybytes, int mode) throws Exception {
        final SecretKeySpec key = new SecretKeySpec(keybytes, "AES");
        final IvParameterSpec iv = new IvParameterSpec(keybytes); // IVには鍵と同じものを使う。
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, key, iv);
        return cipher;
    }

}
