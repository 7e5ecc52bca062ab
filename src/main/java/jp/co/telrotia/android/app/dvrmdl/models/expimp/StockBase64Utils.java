/*
 * Converts between bytes and Base64 text in the standard alphabet with '=' padding and no line
 * breaks.
 */
package jp.co.telrotia.android.app.dvrmdl.models.expimp;

public final class StockBase64Utils {    
    private static final byte[] EMPTY = new byte[0];
    
    private StockBase64Utils() {}
    
    /**
     * Expects a length that is a multiple of four. For example, "TQ==" gives 4/4*3 = 3 bytes minus
     * 2 for padding, so 1 byte.
     */
    public static byte[] toBytes(final String data) {
        if(data.length() <= 0) {
            return EMPTY;
        }
        
        final char[] buffer = data.toCharArray();
        final int blength = buffer.length;
        int bsize = (blength / 4) * 3;
        if(buffer[blength - 1] == '=') bsize--;
        if(buffer[blength - 2] == '=') bsize--;
        
        final byte[] ary = new byte[bsize];
        int qpos = 0;
        int apos = 0;
        // Each four-character group is decoded into woops, but its bytes are written inside the
        // loop only while more than two slots remain. The final group is written after the loop:
        // for "TWE=", bsize 2 makes bmax 0, so the loop breaks at once and both trailing writes
        // fill the two bytes.
        final int boundary = blength - 3;
        final int bmax = bsize - 2;
        int woops = 0;
        while(qpos < boundary) {
            woops = (toInt(buffer[qpos + 0]) << 18) | (toInt(buffer[qpos + 1]) << 12) | (toInt(buffer[qpos + 2]) << 6) | toInt(buffer[qpos + 3]);
            qpos += 4;
            if(apos >= bmax) {
                break;
            }
            ary[apos++] = (byte)((woops >> 16) & 0xFF);
            ary[apos++] = (byte)((woops >> 8) & 0xFF);
            ary[apos++] = (byte)(woops & 0xFF);
        }
        if(apos < bmax + 2) {
            ary[apos++] = (byte)((woops >> 16) & 0xFF);
        }
        if(apos < bmax + 2) {
            ary[apos] = (byte)((woops >> 8) & 0xFF);
        }
        return ary;
    }
    
    /**
     * Null gives null and an empty array gives "". The buffer holds ceil(n/3)*4 characters; 4
     * bytes give 8, as one full group followed by a one-byte tail written as two characters plus
     * "==".
     */
    public static String toString(final byte[] ary) {
        if(ary == null) {
            return null;
        }
        
        int apos = 0;
        int qpos = 0;
        final int alength = ary.length;
        final char[] buffer = new char[((ary.length + 3 - 1) / 3) * 4];
        final int boundary = alength - 2;
        while(qpos < boundary) {
            final int woops = ((ary[qpos++] & 0xFF) << 16) | ((ary[qpos++] & 0xFF) << 8) | (ary[qpos++] & 0xFF);
            buffer[apos++] = toChar((woops >> 18) & 0x3F);
            buffer[apos++] = toChar((woops >> 12) & 0x3F);
            buffer[apos++] = toChar((woops >> 6) & 0x3F);
            buffer[apos++] = toChar(woops & 0x3F);
        }
        if(qpos < alength - 1) {
            final int woops = ((ary[qpos++] & 0xFF) << 16) | ((ary[qpos++] & 0xFF) << 8);
            buffer[apos++] = toChar((woops >> 18) & 0x3F);
            buffer[apos++] = toChar((woops >> 12) & 0x3F);
            buffer[apos++] = toChar((woops >> 6) & 0x3F);
            buffer[apos++] = '=';
        }else if(qpos < alength) {
            final int woops = (ary[qpos++] & 0xFF) << 16;
            buffer[apos++] = toChar((woops >> 18) & 0x3F);
            buffer[apos++] = toChar((woops >> 12) & 0x3F);
            buffer[apos++] = '=';
            buffer[apos++] = '=';
        }
        return new String(buffer, 0, apos);
    }
    
    /**
     * Maps A–Z to 0–25, a–z to 26–51, 0–9 to 52–61, '+' to 62 and '/' to 63. '=' counts as 0 so
     * padding adds no bits, and any other character gives -1.
     */
    private static int toInt(final char c) {
        if(c >= 'a' && c <= 'z') {
            return 26 + c - 'a';
        }else if(c >= 'A' && c <= 'Z') {
            return 0 + c - 'A';
        }else if(c >= '0' && c <= '9') {
            return 52 + c - '0';
        }else if(c == '+') {
            return 62;
        }else if(c == '=') {
            return 0;
        }else if(c == '/') {
            return 63;
        }else {
            return -1;
        }
    }
    
    /**
     * Inverse of toInt: 0–25 become uppercase letters, 26–51 lowercase letters, 52–61 digits, then
     * '+' and '/'; negative input gives '?'.
     */
    private static char toChar(final int i) {
        if(i == 63) {
            return '/';
        }else if(i == 62) {
            return '+';
        }else if(i >= 52 && i < 62) {
            return (char)(48 + i - 52);
        }else if(i >= 26) {
            return (char)(97 + i - 26);
        }else if(i >= 0) {
            return (char)(65 + i);
        }else {
            return '?';
        }
    }
}
