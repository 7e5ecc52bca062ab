/*
 * Declares onResume and onPause so callers can move an implementing object between its resumed and
 * paused states.
 */
package app.ads;

public interface Lifecycle {
	void onResume();
	void onPause();
}
