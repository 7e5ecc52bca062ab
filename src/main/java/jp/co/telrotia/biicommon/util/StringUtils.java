/*
 * String helpers: emptiness tests, int parsing with a fallback, taking the last path segment,
 * lowercase hex encoding and decoding of bytes, and a SHA-1 digest of content and key rendered as
 * hex. Two further helpers wrap Android calls for view ids and the debuggable flag.
 */
package jp.co.telrotia.biicommon.util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {
    private StringUtils() {}

    public static boolean isEmpty(String str) {
        return (str == null || str.length() < 1);
    }

    /**
     * Returns defaultValue for null, empty or unparsable input, including numbers outside the int
     * range.
     */
    public static int parseInt(String str, int defaultValue) {
        if (isEmpty(str)) {
            return defaultValue;
        }

        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            // do nothing
        }

        return defaultValue;
    }

    /**
     * Splits on the platform separator; null or empty input is returned as is, and a trailing
     * separator gives "", e.g. "a/b/" gives "".
     */
    public static String getFileName(String path) {
        if (isEmpty(path)) {
            return path;
        }

        int idx = path.lastIndexOf(File.separatorChar);
        if (idx < 0) {
            return path;
        }

        return path.substring(idx + 1);
    }

	public static String makeHexString(byte[] byteArray) {
		StringBuilder sb = new StringBuilder(80);
		int l = byteArray.length;
		for (int i = 0; i < l; i++) {
			// The mask maps negative bytes to 0-255 so toHexString yields at most two digits; a
			// single digit gets a leading zero, e.g. -1 gives "ff" and 10 gives "0a".
			int b = ((int)byteArray[i]) & 0x000000ff;
			String str = Integer.toHexString(b);
			if (str.length() < 2) {
				sb.append('0');
			}
			sb.append(str);
		}
		return sb.toString();
	}

	public static byte[] toBytes(String hexString) {
		int len = (hexString == null ? 0 : hexString.length());
		// Null, fewer than two characters, or an odd length is rejected, since every byte needs
		// exactly two digits.
		if (len < 2 || (len & 0x00000001) == 1) {
			throw new IllegalArgumentException("Invalid hex string.");
		}

		char ch;
		byte cval;
		byte[] ret = new byte[len / 2];
		byte bvalue = 0;
		for (int i = 0; i < len; i++) {
			ch = hexString.charAt(i);
			if (ch >= '0' && ch <= '9') {
				cval = (byte)(ch - '0');
			} else if (ch >= 'a' && ch <= 'f') {
				cval = (byte)(ch - 'a' + 10);
			} else if (ch >= 'A' && ch <= 'F') {
				cval = (byte)(ch - 'A' + 10);
			} else {
				throw new IllegalArgumentException("Invalid hex string.");
			}

			// Each nibble is ORed in; after an odd index the full byte is stored at i/2, then the
			// shift moves the next first nibble into the high half. Example "a5": 10 shifts to
			// 0xa0, then 5 gives 0xa5 at index 0.
			bvalue |= cval;
			if ((i & 0x00000001) != 0) {
				ret[i >> 1] = bvalue;
				bvalue = 0;
			}
			bvalue = (byte)(bvalue << 4);
		}

		return ret;
	}


	public static byte[] getHashBytes(String key, String content) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest mac = MessageDigest.getInstance("SHA1");
		// Content is hashed as UTF-8, then digest appends the key in the platform default charset
		// before finishing.
		mac.update(content.getBytes("UTF-8"));
		return mac.digest(key.getBytes());
	}


	public static String getHash(String key, String content) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		// A SHA-1 digest is 20 bytes, so the result is 40 lowercase hex characters.
		return makeHexString(getHashBytes(key, content));
	}

	/** A new id for a view built in code, one that no resource id uses. */
	public static long generateId() {
		return android.view.View.generateViewId();
	}

	/** True when the application flags mark a debuggable build. */
	public static boolean isDebuggable(int flags) {
		return (flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
