package app.ads;

/**
 * Turns binary data (a marshalled Bundle) into text and back; DEFAULT is URL-safe Base64.
 */
public abstract class Settings2 {
	public static final Settings2 DEFAULT = Base64Codec.instance;

	public abstract byte[] decode(String input);

	public abstract String encode(byte[] input);

	/**
	 * Final aliases, so subclasses override only decode and encode.
	 */
	public final byte[] toBytes(String text) {
		return decode(text);
	}

	public final String toText(byte[] data) {
		return encode(data);
	}
}
