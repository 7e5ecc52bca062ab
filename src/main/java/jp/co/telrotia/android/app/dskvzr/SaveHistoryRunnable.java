package jp.co.telrotia.android.app.dskvzr;

/**
 * Runs saveHistory on whatever thread executes it; PostToHandlerRunnable posts it to the
 * handler.
 */
final class SaveHistoryRunnable implements Runnable {
    final DesktopVisualizerActivity activity;

    SaveHistoryRunnable(DesktopVisualizerActivity a) {
        super();
        this.activity = a;
    }

    @Override
    public final void run() {
        // Each run saves again; nothing here merges repeated runs into one save.
        this.activity.saveHistory();
    }
}
