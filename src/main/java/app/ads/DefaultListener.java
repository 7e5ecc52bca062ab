/*
 * Package-private implementation of ListenerHost.Listener that declares no members of its own.
 */
package app.ads;

final class DefaultListener implements ListenerHost.Listener {
}
