/*
 * A single process-wide mutable switch that stays off until some code sets enabled to true.
 */
package app.ads;

public final class Flags {

	public static boolean enabled = false;
}
