/*
 * Holds a shared loading text constant, built once by a static method.
 */
package app.ads;

public interface LoadingMessageProvider {
    CharSequence LOADING_TEXT = createLoadingText();

    static CharSequence createLoadingText() {
        return "Loading....";
    }
}
