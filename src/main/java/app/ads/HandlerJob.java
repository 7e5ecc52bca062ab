/*
 * Two-stage job bound to a view. The constructor tags the view with the item, run computes a
 * result with preHandlerJob on the calling thread, and then it posts doInHandler to the handler.
 * Before and after each stage the work is dropped if the status monitor's running flag is set. It
 * is also dropped if the view's tag is no longer the same item, for instance when another job has
 * been constructed for the same view.
 */
package app.ads;

import android.os.Handler;
import android.view.View;

public abstract class HandlerJob<VT extends View, T, V> implements BackgroundWorker.MonitoredRunnable {
    private final T item;
    private final VT view;
    private final Handler handler;
    private BackgroundWorker.StatusMonitor statusMonitor;

    public HandlerJob(Handler handler, VT view, T item) {
        this.view = view;
        this.handler = handler;
        this.item = item;
        setTaggedItem(item);
    }

    @Override
    public void setStatusMonitor(BackgroundWorker.StatusMonitor monitor) {
        this.statusMonitor = monitor;
    }

    @Override
    public void run() {
        BackgroundWorker.StatusMonitor monitorCopy = this.statusMonitor;
        final T currentItem = this.item;
        final VT currentView = this.view;

        if (monitorCopy != null && monitorCopy.running.get()) return;
        if (getTaggedItem() != currentItem) return;

        final V result = preHandlerJob(currentItem);
        if (monitorCopy != null && monitorCopy.running.get()) return;
        if (getTaggedItem() != currentItem) return;

        this.handler.post(new Runnable() {
            public void run() {
                if (monitorCopy == null || !monitorCopy.running.get()) {
                    if (getTaggedItem() == currentItem) {
                        doInHandler(currentView, currentItem, result);
                    }
                }
            }
        });
    }

    protected abstract V preHandlerJob(T item);

    protected abstract void doInHandler(VT view, T item, V result);

    T getTaggedItem() {
        if (this.view == null) return null;
        // Tag reads and writes lock on the view itself so threads see a consistent tag; callers
        // compare the result by identity, not equals.
        synchronized (this.view) {
            return (T) this.view.getTag();
        }
    }

    private void setTaggedItem(T item) {
        if (this.view == null) return;
        synchronized (this.view) {
            this.view.setTag(item);
        }
    }
}
