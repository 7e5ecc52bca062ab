/*
 * Declares two no-argument callbacks, one run on open and one on close.
 */
package app.ads;

public interface ActionCallbacks {

	void onOpen ();

	void onClose ();
}
