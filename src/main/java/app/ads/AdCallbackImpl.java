/*
 * Relays ad lifecycle calls to a PlaybackCallbacks listener and turns close and finish into
 * numeric results for a one-shot pending ResultCallback. Every method reads and clears these
 * fields under the same lock.
 */
package app.ads;

public final class AdCallbackImpl extends AdBinder.AdCallback {

    PlaybackCallbacks listener;

    /**
     * Used once: close or finish reports to it and then sets it to null.
     */
    AdLoadParams.ResultCallback pendingCallback;

    final Object lock = new Object();


    @Override
    public final void show() {
        synchronized (lock) {
            if (listener != null) {
                listener.onOpen();
            }
        }
    }


    @Override
    public final void resume() {
        synchronized (lock) {
            if (listener != null) {
                listener.onResume();
            }
        }
    }


    @Override
    public final void pause() {
        synchronized (lock) {
            if (listener != null) {
                listener.onPause();
            }
        }
    }


    /**
     * Reports result 0 to a pending callback if one is set; otherwise notifies the listener.
     */
    @Override
    public final void close() {
        synchronized (lock) {
            if (pendingCallback != null) {
                pendingCallback.onResult(0);
                // Clearing it means a later close falls through to the listener.
                pendingCallback = null;
            } else if (listener != null) {
                listener.onClose();
            }
        }
    }


    @Override
    public final void dismiss() {
        synchronized (lock) {
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }


    /**
     * Maps finishCode 3 to result 1 and any other code, such as 5, to 2; unlike close, it never
     * notifies the listener.
     */
    @Override
    public final void finish(int finishCode) {
        synchronized (lock) {
            if (pendingCallback != null) {
                int val = (finishCode == 3) ? 1 : 2;
                pendingCallback.onResult(val);
                pendingCallback = null;
            }
        }
    }

}
