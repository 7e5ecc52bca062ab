/*
 * Groups two nested callbacks: Handler2, which adds nothing to Events.ClickHandler, and Listener,
 * with one no-argument method.
 */
package app.ads;

public interface Callbacks {
	interface Handler2 extends Events.ClickHandler {}
	interface Listener { public void onEvent(); }
}
