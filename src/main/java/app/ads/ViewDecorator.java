/*
 * Contract for applying decoration to a BannerView2 container.
 */
package app.ads;

public interface ViewDecorator {
	void decorate (BannerView2 container);
}
