/*
 * Declares package-private access to a Store and a Config through two getters.
 */
package app.ads;

interface ResourceProvider {
	public Store getStore();
	public Config getConfig();
}
