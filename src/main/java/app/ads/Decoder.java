/*
 * Converts between raw bytes and a string form, in both directions.
 */
package app.ads;

public interface Decoder {
    String encode(byte[] data);
    byte[] decode(String encoded);
}
