package app.ads;

/**
 * This enum presents all click targets that we can support.
 */
public enum AdClickTarget {
    INAPP, BROWSER;

    /**
     * Matches case-insensitively. Null or unknown names return null.
     */
    public static AdClickTarget fromName(String name) {
        for (AdClickTarget target : AdClickTarget.values()) {
            if (target.name().equalsIgnoreCase(name)) {
                return target;
            }
        }
        return null;
    }
}
