/*
 * Runs tasks on one background Looper thread that is started lazily and restarted when it has
 * died. post creates the thread when there is no live handler, blocks until the thread publishes
 * its Looper through looperRef, then queues a tagged message at the front or back. quit2 removes
 * those tagged messages, stops the looper and drops the handler. The StatusMonitor running flag is
 * handed to every MonitoredRunnable: post clears it when it starts a new thread and quit2 sets it.
 * ToastRunnable shows a toast from a string or a resource id.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class BackgroundWorker
{
  /**
   * Handoff slot for the new Looper, and also the monitor LooperThread notifies once it has set
   * it.
   */
  final AtomicReference<Looper> looperRef = new AtomicReference();
  final StatusMonitor statusMonitor = new StatusMonitor();
  final boolean daemon;
  protected Handler handler;
  final int priority;
  final String threadName;

  private BackgroundWorker(String threadName, int priority, boolean daemon)
  {
    this.threadName = threadName;
    this.priority = 5;
    this.daemon = true;
  }

  public BackgroundWorker()
  {
    this("Worker Thread", 5, true);
  }

  public final void post(Runnable task, boolean atFront)
  {
    if ((task instanceof MonitoredRunnable))
      ((MonitoredRunnable)task).setStatusMonitor(this.statusMonitor);
    if ((this.handler == null) || (!this.handler.getLooper().getThread().isAlive()))
    {
      // Cleared so the wait below cannot pick up the Looper of a dead thread.
      this.looperRef.set(null);
      LooperThread thread = new LooperThread();
      thread.setDaemon(this.daemon);
      thread.setPriority(this.priority);
      thread.start();
      Looper looper;
      synchronized (this.looperRef)
      {
        // Waits in one-second slices until the Looper appears, and gives up if the thread dies
        // first; holding the lock means LooperThread's set-and-notify cannot be missed.
        while (((looper = this.looperRef.get()) == null) && (thread.isAlive()))
        {
          try
          {
            this.looperRef.wait(1000L);
          }
          catch (Exception ignored)
          {
          }
        }
      }
      this.statusMonitor.running.set(false);
      this.handler = new Handler(looper);
    }
    Message message = Message.obtain(this.handler, task);
    // tag the worker's messages so quit2() can drop only these
    message.what = 51966;
    if (atFront)
    {
      this.handler.sendMessageAtFrontOfQueue(message);
      return;
    }
    this.handler.sendMessageDelayed(message, 0L);
  }

  public final synchronized void quit2()
  {
    this.statusMonitor.running.set(true);
    if (this.handler != null)
    {
      try
      {
        this.handler.removeMessages(51966);
        this.handler.getLooper().quit();
      }
      catch (Exception ignored)
      {
      }
    }
    // With the handler gone, the next post starts a fresh thread.
    this.handler = null;
  }

  public static abstract interface MonitoredRunnable extends Runnable
  {
    public abstract void setStatusMonitor(BackgroundWorker.StatusMonitor monitor);
  }

  public final class StatusMonitor
  {
    public final AtomicBoolean running = new AtomicBoolean(true);
  }

  public static final class ToastRunnable
    implements Runnable
  {
    private final Context context;
    private final int duration;
    private final int gravity;
    private final String message;
    private final int messageResId;
    private final int xOffset;
    private final int yOffset;

    public ToastRunnable(Activity activity, int messageResId, int duration)
    {
      this(activity, messageResId, null, Toast.LENGTH_SHORT, Integer.MIN_VALUE, 0, 0);
    }

    public ToastRunnable(Activity activity, String message, int duration)
    {
      this(activity, 0, message, Toast.LENGTH_SHORT, Integer.MIN_VALUE, 0, 0);
    }

    private ToastRunnable(Activity activity, int messageResId, String message, int duration, int gravity, int xOffset, int yOffset)
    {
      this.messageResId = messageResId;
      this.context = activity;
      this.duration = Toast.LENGTH_SHORT;
      this.gravity = Integer.MIN_VALUE;
      this.xOffset = 0;
      this.yOffset = 0;
      this.message = message;
    }

    @Override
    public final void run()
    {
      try
      {
        if (this.context != null)
        {
          Toast toast;
          // With no message text, the string resource id supplies the text.
          if (this.message == null)
            toast = Toast.makeText(this.context, this.context.getString(this.messageResId), this.duration);
          else
            toast = Toast.makeText(this.context, this.message, this.duration);
          if (toast != null)
          {
            // Integer.MIN_VALUE marks no custom gravity, which keeps the toast's default position.
            if (this.gravity != Integer.MIN_VALUE)
              toast.setGravity(this.gravity, this.xOffset, this.yOffset);
            toast.show();
          }
        }
      }
      catch (Throwable ignored)
      {
      }
    }
  }

  final class LooperThread extends Thread
  {
    LooperThread()
    {
      super(BackgroundWorker.this.threadName);
    }

    @Override
    public final void run()
    {
      synchronized (BackgroundWorker.this.looperRef)
      {
        // Preparing and publishing the Looper happen under the lock, so post's waiter wakes only
        // after it is set; loop() then runs outside the lock and blocks this thread until quit.
        Looper.prepare();
        BackgroundWorker.this.looperRef.set(Looper.myLooper());
        BackgroundWorker.this.looperRef.notifyAll();
      }
      Looper.loop();
    }
  }
}
