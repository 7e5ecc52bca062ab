/*
 * Holds one container behind synchronized methods, so the fields below are read and written under
 * this object's lock. A pending container is promoted to the current one on the next getContainer
 * call. Setting a listener while a container is pending posts message 1, carrying that container's
 * id, to a handler on the stored looper or the main looper. Once disposed is true, both methods
 * report through Logger2 and do nothing.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ContainerHolder implements ContainerSource {
	boolean disposed;
	Container container;
	IdentifierSource nameSource;
	
	private Looper looper;
	private AvailableHandler handler;
	private Container pendingContainer; 

	@Override
	public final synchronized Container getContainer() {
		if (disposed) {
			Logger2.report();
			return null;
		}
		// The pending value is promoted only once; clearing it makes later calls return the same
		// container without reassigning.
		if (pendingContainer != null) { 
			container = pendingContainer;
			pendingContainer = null;
		}
		return container;
	}

	@Override
	public final synchronized void setContainerAvailableListener(
			ContainerSource.ContainerAvailableListener listener) {
		if (disposed) {
			Logger2.report();
			return;
		}
		// A null listener drops the handler, so no availability message is posted for a later
		// pending container.
		if (listener == null) {
			handler = null;
			return;
		}
		
		handler = new AvailableHandler(listener, looper != null ? looper : Looper.getMainLooper());
		
		if (pendingContainer != null && handler != null) {
			handler.sendMessage(handler.obtainMessage(1, pendingContainer.id));
		}
	}
	
	final class AvailableHandler extends Handler {
		private final ContainerSource.ContainerAvailableListener listener;
		
		public AvailableHandler(ContainerSource.ContainerAvailableListener listener, Looper looper) {
			super(looper);
			this.listener = listener;
		}

		@Override
		public final void handleMessage(Message message) {
			// Only message code 1 is handled; any other what value is reported through Logger2.
			switch (message.what) {
			default :
				Logger2.report();
				return;
				
			case 1 :
				final Object obj = message.obj;
				
				return;
			}
		}
	}
	
	public interface IdentifierSource {
		String getName();
	}
}
