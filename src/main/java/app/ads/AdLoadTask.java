/*
 * Runnable that, only while the controller still has an ad view, builds a loader from the
 * controller's context and parameters and wires its loaded, failed and event listeners back to
 * that same controller.
 */
package app.ads;

final class AdLoadTask implements Runnable {
	final AdController request;

	AdLoadTask(AdController request) {
		this.request = request;
	}

	@Override
	public final void run() {
		// With no view there is nothing to attach the loader to, so the task ends quietly.
		if (this.request.adView == null) {
			return;
		}
		try {
			final AdLoader4 loader = new AdLoaderFactory().create(this.request.context, this.request.adParams);
			loader.setAdLoadedListener(new AdLoadedListener(this.request));
			loader.setAdFailedListener(new AdFailedListener(this.request));
			loader.setAdEventListener(new AdEventForwarder(this.request));
			// The view is attached only after all three listeners are set.
			loader.setAdView(this.request.adView);
		} catch (Throwable ignored) {
		}
	}
}
