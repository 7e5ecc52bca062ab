package app.ads;

import android.content.Intent;

/**
 * Picks between the values for a shortcut the app installs on the home screen itself and those for
 * one it hands back to a launcher that asked for it (CREATE_SHORTCUT).
 */
public final class SettingsChecker {
    private final boolean installs;

    public SettingsChecker(boolean installs) {
        this.installs = installs;
    }

    public int select(int forInstall, int forLauncher) {
        // installs fixes the choice for the checker's lifetime.
        return installs ? forInstall : forLauncher;
    }

    /**
     * True when the shortcut carries a target intent, which then runs without the bridge.
     */
    public static boolean canHandle(Intent shortcutIntent) {
        // A null intent, or a result without a target intent, needs the bridge.
        return shortcutIntent != null && shortcutIntent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT) != null;
    }
}
