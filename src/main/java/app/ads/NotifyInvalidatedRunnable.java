/*
 * Runnable that marks a ZipListAdapter's data as invalid when run, for example when posted to a
 * handler; any exception from that call is swallowed.
 */
package app.ads;

public final class NotifyInvalidatedRunnable implements Runnable {

    final ZipListAdapter adapter;

    public NotifyInvalidatedRunnable(ZipListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        try {
            this.adapter.notifyDataSetInvalidated();
        } catch (Exception ignored) {
        }
    }
}
