/*
 * Holds a single public, mutable static reference of type SettingsStore2.
 */
package app.ads;

public final class AppGlobals {
    public static SettingsStore2 instance;
}
