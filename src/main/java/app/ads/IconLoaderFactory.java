package app.ads;

/**
 * Token that RemoteImageLoader keeps for the scale image provider path.
 */
public final class IconLoaderFactory {
}
