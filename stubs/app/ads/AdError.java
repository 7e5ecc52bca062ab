package app.ads;

/** Stand-in for MoPub's error code enum (MoPubErrorCode), under the name the app uses. */
public enum AdError {
    NO_FILL, NETWORK_INVALID_STATE, ADAPTER_NOT_FOUND
}
