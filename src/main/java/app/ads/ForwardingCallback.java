/*
 * Relays each AdEvent to the controller's eventListener, read at event time; while that field is
 * null, events are dropped.
 */
package app.ads;

final class ForwardingCallback implements AdEventListener {
	final AdDialog owner;
	final AdController2 listener;
	
	ForwardingCallback(final AdDialog inner, final AdController2 outer) {
		owner = inner;
		listener = outer;
	}
	
	@Override
	public final void onEvent(final AdEvent event) {
		final AdEventListener el = listener.eventListener;
		if (el != null) {
			el.onEvent(event);
		}
	}
}
