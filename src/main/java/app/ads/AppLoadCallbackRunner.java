/*
 * Delivers a stored AdEvent to the AdController's appLoadListener when run. A null listener is
 * skipped, and anything the listener throws is caught so the running thread carries on.
 */
package app.ads;

final class AppLoadCallbackRunner
  implements Runnable
{
  final AdController loader;
  final AdEvent result;

  AppLoadCallbackRunner(AdController paramAdController, AdEvent paramAdEvent)
  {
    this.loader = paramAdController;
    this.result = paramAdEvent;
  }

  @Override
  public final void run()
  {
    try
    {
      if (this.loader.appLoadListener != null)
        this.loader.appLoadListener.onAppLoaded(this.result);
      return;
    }
    catch (Throwable localThrowable)
    {
      new StringBuilder("Exception while running app load callback: ").append(localThrowable.getMessage());
    }
  }
}
