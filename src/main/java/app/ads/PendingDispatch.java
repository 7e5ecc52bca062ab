/*
 * Runnable that, when run, passes its stored index to the controller's listener, doing nothing if
 * no listener is set.
 */
package app.ads;

final class PendingDispatch implements Runnable
{

	PendingDispatch(AdController2 controller, int index)
	{
		owner = controller;
		this.index = index;
	}

	@Override
	public final void run()
	{
		if(owner.listener != null)
			owner.listener.onIndex(index);
	}

	final AdController2 owner;
	final int index;
}
