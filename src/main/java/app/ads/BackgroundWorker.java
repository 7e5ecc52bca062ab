package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs posted tasks on one lazily started looper thread, restarting it if the thread died.
 */
public final class BackgroundWorker
{
  final AtomicReference<Looper> looperRef = new AtomicReference();
  final StatusMonitor statusMonitor = new StatusMonitor();
  final boolean daemon;
  protected Handler handler;
  final int priority;
  final String threadName;

  /**
   * The priority and daemon arguments are ignored; the thread always uses priority 5 and is a
   * daemon.
   */
  private BackgroundWorker(String paramString, int paramInt, boolean paramBoolean)
  {
    this.threadName = paramString;
    this.priority = 5;
    this.daemon = true;
  }

  public BackgroundWorker()
  {
    this("Worker Thread", 5, true);
  }

  public final void post(Runnable paramRunnable, boolean paramBoolean)
  {
    if ((paramRunnable instanceof MonitoredRunnable))
      ((MonitoredRunnable)paramRunnable).setStatusMonitor(this.statusMonitor);
    // A missing handler or dead looper thread means a new thread is started before posting.
    if ((this.handler == null) || (!this.handler.getLooper().getThread().isAlive()))
    {
      this.looperRef.set(null);
      LooperThread localLooperThread = new LooperThread();
      localLooperThread.setDaemon(this.daemon);
      localLooperThread.setPriority(this.priority);
      localLooperThread.start();
      Looper localLooper;
      synchronized (this.looperRef)
      {
        // Waits in 1-second steps until the thread publishes its looper; stops early if the thread
        // dies.
        while (((localLooper = this.looperRef.get()) == null) && (localLooperThread.isAlive()))
        {
          try
          {
            this.looperRef.wait(1000L);
          }
          catch (Exception localException)
          {
          }
        }
      }
      // Marks the monitor as not stopped, undoing quit2, since a new looper now exists.
      this.statusMonitor.running.set(false);
      this.handler = new Handler(localLooper);
    }
    Message localMessage = Message.obtain(this.handler, paramRunnable);
    // tag the worker's messages so quit2() can drop only these
    localMessage.what = 51966;
    // true puts the task ahead of everything queued; false appends it.
    if (paramBoolean)
    {
      this.handler.sendMessageAtFrontOfQueue(localMessage);
      return;
    }
    this.handler.sendMessageDelayed(localMessage, 0L);
  }

  /**
   * Drops pending tasks, stops the looper and sets running true; the next post starts a fresh
   * thread.
   */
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
      catch (Exception localException)
      {
      }
    }
    this.handler = null;
  }

  public static abstract interface MonitoredRunnable extends Runnable
  {
    public abstract void setStatusMonitor(BackgroundWorker.StatusMonitor paramStatusMonitor);
  }

  public final class StatusMonitor
  {
    /**
     * Set true by quit2 and false when a looper thread is started; tasks read it through
     * setStatusMonitor.
     */
    public final AtomicBoolean running = new AtomicBoolean(true);
  }

  /**
   * Shows a toast on the running thread; any error is swallowed.
   */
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

    public ToastRunnable(Activity paramActivity, int paramInt1, int paramInt2)
    {
      this(paramActivity, paramInt1, null, 0, -2147483648, 0, 0);
    }

    public ToastRunnable(Activity paramActivity, String paramString, int paramInt)
    {
      this(paramActivity, 0, paramString, 0, -2147483648, 0, 0);
    }

    /**
     * Only the resource id, context and message are kept; the other arguments are ignored and
     * fixed defaults used.
     */
    private ToastRunnable(Activity paramActivity, int paramInt1, String paramString, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
    {
      this.messageResId = paramInt1;
      this.context = paramActivity;
      this.duration = 0;
      this.gravity = -2147483648;
      this.xOffset = 0;
      this.yOffset = 0;
      this.message = paramString;
    }

    @Override
    public final void run()
    {
      try
      {
        Context localContext = this.context;
        if (localContext != null)
        {
          Toast localToast;
          // A null message means the text comes from the resource id.
          if (this.message == null)
            localToast = Toast.makeText(localContext, localContext.getString(this.messageResId), this.duration);
          else
            localToast = Toast.makeText(localContext, this.message, this.duration);
          if (localToast != null)
          {
            // Integer.MIN_VALUE means no gravity was set, so the toast keeps its default position.
            if (this.gravity != -2147483648)
              localToast.setGravity(this.gravity, this.xOffset, this.yOffset);
            localToast.show();
          }
        }
      }
      catch (Throwable localThrowable)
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
      // The looper is published under the same lock post waits on so the notify cannot be missed.
      synchronized (BackgroundWorker.this.looperRef)
      {
        Looper.prepare();
        BackgroundWorker.this.looperRef.set(Looper.myLooper());
        BackgroundWorker.this.looperRef.notifyAll();
      }
      Looper.loop();
    }
  }
}
