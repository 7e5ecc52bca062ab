/*
 * Checked exception type with constructors for no detail, a message, or a message plus cause.
 */
package app.ads;

public final class SdkException extends Exception {
    public SdkException() {
    }

    public SdkException(String detailMessage) {
        super(detailMessage);
    }

    public SdkException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
