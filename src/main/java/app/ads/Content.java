package app.ads;

/**
 * An image held as a drawable resource of a package, such as an icon-pack icon.
 */
public final class Content {
    private final String packageName;
    private final int resId;
    private final String resourceName;
    private final String sourceName;

    public Content(String packageName, int resId, String resourceName, String sourceName) {
        this.packageName = packageName;
        this.resId = resId;
        this.resourceName = resourceName;
        this.sourceName = sourceName;
    }

    public final String getPackage() {
        return packageName;
    }

    /**
     * Resolved against the resources of getPackage(), not this app's.
     */
    public final int getResId() {
        return resId;
    }

    /**
     * Where the icon was picked from (for example an icon pack); null when unknown.
     */
    public final String getSourceName() {
        return sourceName;
    }
}
