/*
 * Declares one method, onFinished, with no arguments and no result.
 */
package app.ads;

public interface Resettable {
	public void onFinished();
}
