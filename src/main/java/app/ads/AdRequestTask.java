/*
 * Runs one ad request and hands its outcome to a listener. doWork asks the subclass for a service,
 * calls requestAd on it, releases the service, and then passes the response to the listener. When
 * there is no service or the remote call fails, a cz built with 0 is sent instead. Subclasses
 * decide where the service comes from and what release frees: ConnectedAdRequest binds through a
 * client and starts work only after the connection succeeds, while LocalAdRequest builds an
 * in-process service.
 */
package app.ads;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.internal.cx;
import com.google.android.gms.internal.cz;

public abstract class AdRequestTask extends ThreadedTask {
	private final cx request;
	private final EventCallbacks.Listener listener;

	public AdRequestTask(cx request, AdLoader2 listener) {
		super();
		this.request = request;
		this.listener = listener;
	}
	/**
	 * Turns a RemoteException into null so that doWork can treat a failed call the same way as a
	 * missing service.
	 */
	private static cz fetchResponse(AdRequestService s, cx request) {
		try {
			return s.requestAd(request);
		}
		catch(RemoteException e) {
			return null;
		}
	}
	@Override
	public final void doWork() {
		cz responseInfo;
		try {
			AdRequestService s = this.getService();
			if(s == null) {
				responseInfo = new cz(0);
			}
			else {
				responseInfo = fetchResponse(s, this.request);
				if(responseInfo == null) {
					responseInfo = new cz(0);
				}
			}
		}
		finally {
			this.release();
		}

		this.listener.onResult(responseInfo);
	}
	@Override
	public final void onDone() {
		this.release();
	}
	public abstract void release();
	public abstract AdRequestService getService();

	public final static class ConnectedAdRequest extends AdRequestTask implements Events.ConnectionCallbacks, Events.ClickHandler {
		private final Object lock;
		private final EventCallbacks.Listener callback;
		private final AdRequestServiceClient connection;

		public ConnectedAdRequest(Context context, cx request, AdLoader2 listener) {
			super(request, listener);
			this.lock = new Object();
			this.callback = listener;
			// The client connects at construction, so the work is queued only once onConnected2
			// fires. A failed connection reports a cz built with 0 without running the task.
			this.connection = new AdRequestServiceClient(context, this, this, request.ʾ.ˏ);
			this.connection.connect();
		}
		@Override
		public final void onConnected2() {
			TaskExecutor.execute(this.runnable);
		}
		@Override
		public final void onConnectionFailed(ConnectionFailure connectionResult) {
			cz responseInfo = new cz(0);
			this.callback.onResult(responseInfo);
		}
		@Override
		public final void release() {
			synchronized(this.lock) {
				if(this.connection.connectionState == 3 || this.connection.connectionState == 2) {
					this.connection.disconnect();
				}

			}
		}
		@Override
		public final AdRequestService getService() {
			synchronized(this.lock) {
				try {
					ServiceClient client;
					if((client = this.connection).connectionState == 3) {
						return (AdRequestService)client.service;
					}
					else {
						throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
					}
				}
				catch(IllegalStateException ise) {
					return null;
				}
			}
		}
	}

	public final static class LocalAdRequest extends AdRequestTask {
		private final Context context;

		public LocalAdRequest(Context context, cx request, AdLoader2 listener) {
			super(request, listener);
			this.context = context;
		}
		@Override
		public final void release() {
		}
		@Override
		public final AdRequestService getService() {
			AdapterRegistry provider = new AdapterRegistry();
			AdRequestService service = AdRequestServiceFactory.create(this.context, provider, new PlaceholderAdapter());
			return service;
		}
	}
}
