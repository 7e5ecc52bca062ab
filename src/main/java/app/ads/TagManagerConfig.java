/*
 * Holds a Google Tag Manager base URL, set at construction.
 */
package app.ads;

final class TagManagerConfig {
    private String baseUrl = "https://www.googletagmanager.com";

    public TagManagerConfig() {
    }
}
