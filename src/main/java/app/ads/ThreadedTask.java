/*
 * Base for work run through a Runnable that records its executing thread before calling doWork.
 */
package app.ads;

public abstract class ThreadedTask 
{
	/**
	 * Volatile so the worker's write is visible to other threads.
	 */
	volatile Thread runnerThread;
	final Runnable runnable =
	new Runnable()
	{
		@Override
		public final void run()
		{
			runnerThread = Thread.currentThread();
			doWork();
		}
	};
	
	public abstract void doWork();
	public abstract void onDone();
}
