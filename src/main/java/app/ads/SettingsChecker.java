package app.ads;

import android.content.Intent;

/**
 * Picks between the values for a new home-screen shortcut and those for a widget being set up.
 */
public final class SettingsChecker {
    private final boolean widgetMode;

    public SettingsChecker(boolean widgetMode) {
        this.widgetMode = widgetMode;
    }

    public int select(int forShortcut, int forWidget) {
        return widgetMode ? forWidget : forShortcut;
    }

    /**
     * True when the shortcut carries a target intent, which then runs without the bridge.
     */
    public static boolean canHandle(Intent shortcutIntent) {
        return shortcutIntent != null && shortcutIntent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT) != null;
    }
}
