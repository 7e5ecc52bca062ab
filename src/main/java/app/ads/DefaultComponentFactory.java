/*
 * Resource provider that creates a new Store and a new Config on every call.
 */
package app.ads;

final class DefaultComponentFactory implements ResourceProvider {
	@Override
	public final Store getStore() {
		return new Store();
	}

	@Override
	public final Config getConfig() {
		return new Config();
	}
}
