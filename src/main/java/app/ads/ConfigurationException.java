/*
 * Checked exception, with an optional message, for configuration failures.
 */
package app.ads;

public final class ConfigurationException extends Exception {
	public ConfigurationException() {}

	public ConfigurationException(String detailMessage) {
		super(detailMessage);
	}
}
