package jp.co.telrotia.android.app.dskvzr;

/**
 * Runs saveHistory on whatever thread executes it; DesktopVisualizerActivity$16 posts it to the
 * handler.
 */
final class DesktopVisualizerActivity$15 implements Runnable {
    final DesktopVisualizerActivity activity;

    DesktopVisualizerActivity$15(DesktopVisualizerActivity a) {
        super();
        this.activity = a;
    }

    @Override
    public final void run() {
        this.activity.saveHistory();
    }
}
