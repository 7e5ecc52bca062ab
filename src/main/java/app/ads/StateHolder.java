/*
 * Holds a mutable enabled flag, false by default, and a label, null by default.
 */
package app.ads;

final class StateHolder
{
	boolean enabled = false;
	String label = null;
}
