/*
 * Declares a source that returns AdRequestExtras through getResult and can be reset.
 */
package app.ads;

public interface StateSource {

	AdRequestExtras getResult ();

	void reset ();
}
