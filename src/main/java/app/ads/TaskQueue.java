/*
 * A process-wide Vector of BaseSection items that a background thread drains in order.
 * startDraining starts a worker only while the started flag is clear, and the worker removes the
 * head item and calls getContent until the queue is empty. isEmpty clears the flag whenever it
 * sees an empty queue, so the next startDraining after a drain spawns a fresh thread. isEmpty,
 * startDraining and Vector's own methods all lock the queue's monitor.
 */
package app.ads;

import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskQueue extends Vector<BaseSection> {
    private static TaskQueue instance;
    private AtomicBoolean started = new AtomicBoolean(false);

    public static synchronized TaskQueue getInstance() {
        TaskQueue taskQueue;
        synchronized (TaskQueue.class) {
            if (instance == null) {
                instance = new TaskQueue();
            }
            taskQueue = instance;
        }
        return taskQueue;
    }

    @Override
    public final synchronized boolean isEmpty() {
        boolean isEmpty;
        if (isEmpty = super.isEmpty()) {
            this.started.set(false);
        }
        return isEmpty;
    }

    public final synchronized void startDraining() {
        if (!this.started.get()) {
            this.started.set(true);
            new Thread() {
                @Override
                public final void run() {
                    while (true) {
                        try {
                            if (!TaskQueue.this.isEmpty()) {
                                // The result of getContent is discarded; an exception from it ends
                                // the worker thread.
                                TaskQueue.this.remove(0).getContent();
                            } else {
                                return;
                            }
                        } catch (Exception e) {
                            return;
                        }
                    }
                }
            }.start();
        }
    }
}
