/*
 * Defers a SaveHistoryRunnable onto the activity's handler, so running this on any thread queues
 * saveHistory for the handler's thread.
 */
package jp.co.telrotia.android.app.dskvzr;

public final class PostToHandlerRunnable implements Runnable {
    final DesktopVisualizerActivity activity;
    private final Runnable runnable;

    PostToHandlerRunnable(DesktopVisualizerActivity a, SaveHistoryRunnable r) {
        super();
        this.activity = a;
        this.runnable = r;
    }

    @Override
    public final void run() {
        this.activity.handler.post(runnable);
    }
}
