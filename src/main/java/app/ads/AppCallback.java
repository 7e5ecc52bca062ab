/*
 * Declares four callbacks: two take no arguments, and two receive different error types.
 */
package app.ads;

public interface AppCallback
{
	public abstract void onCancel();
	public abstract void onReady();
	public abstract void onLoad(AdError error);
	public abstract void onFail(AdError2 adError);
}
