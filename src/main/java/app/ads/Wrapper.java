/*
 * Holds an EventManager; the public constructor casts a ResourceRequest to it.
 */
package app.ads;

public final class Wrapper {
	public EventManager delegate;

	private Wrapper(final EventManager reqIn) {
		delegate = reqIn;
	}

	public Wrapper(final ResourceRequest request) {
		this((EventManager) request);
	}
}
