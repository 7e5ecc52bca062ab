/*
 * Mutable state holder whose lastSeenMillis reads -1 until assigned.
 */
package app.ads;

public class TrackedState {

    public String label;
    public boolean enabled;
    public long lastSeenMillis = -1;
}
