/*
 * Passes the IBinder from a service binding to another thread through a blocking queue, so a
 * caller can take() from it and wait until the connection arrives.
 */
package app.ads;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class ServiceBinderWaiter implements ServiceConnection {
	/**
	 * Starts false, and this class never sets it.
	 */
	public boolean bound;
	public final BlockingQueue<IBinder> binderQueue;

	public ServiceBinderWaiter() {
		super();
		this.bound = false;
		this.binderQueue = new LinkedBlockingQueue();
	}
	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		try {
			this.binderQueue.put(binder);
		}
		catch(InterruptedException e) {
		}

	}
	@Override
	public final void onServiceDisconnected(ComponentName name) {
	}
}
