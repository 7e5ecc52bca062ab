package o;

/**
 * The key an add-on must give with its package name (WidgetInserter). This build holds no add-on
 * keys, so every request is refused.
 */
public final class \u0997 {
    private \u0997() {
    }

    public static String \u02ca(String packageName) {
        // No key is ever returned; every package name throws.
        throw new SecurityException("No add-on key for " + packageName);
    }
}
