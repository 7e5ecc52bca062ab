/*
 * Abstract base whose subclasses supply a PurchaseRecord through getContent.
 */
package app.ads;

public abstract class BaseSection {

	private int position = 0;

	public abstract PurchaseRecord getContent();
}
