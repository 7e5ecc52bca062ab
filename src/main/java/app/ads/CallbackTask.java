/*
 * Runnable that hands one AdEvent to the owner's interstitial listener and routes any exception
 * from it to the owner's error reporter instead of letting it escape run.
 */
package app.ads;

final class CallbackTask implements Runnable {

    final AdController owner;
    private final AdEvent task;

    public CallbackTask(AdController adController, AdEvent task) {
        this.owner = adController;
        this.task = task;
    }

    @Override
    public final void run() {
        // The listener is read when the task runs, not when it is built; nothing happens if it or
        // the event is null.
        InterstitialAdListener interstitialAdListener = this.owner.interstitialListener;
        if (interstitialAdListener != null && this.task != null) {
            try {
                interstitialAdListener.onEvent(this.task);
            } catch (Throwable th) {
                this.owner.errorReporter.report(th);
            }
        }
    }
}
