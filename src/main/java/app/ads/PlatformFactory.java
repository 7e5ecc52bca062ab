/*
 * Lazily creates one ActivityHelper and caches it in a static AtomicReference. The first call runs
 * capability checks in a fixed order and loads the class named for the first one that holds. Later
 * calls return the cached helper.
 */
package app.ads;

import java.util.concurrent.atomic.AtomicReference;

public final class PlatformFactory {
	private static final AtomicReference<ActivityHelper> instance = new AtomicReference<>();

	// Picks the platform implementation by class name, depending on what the device supports.
	public static ActivityHelper getPlatform() {
		final ActivityHelper cached = instance.get();
		if (cached != null) {
			return cached;
		}
		final ActivityHelper created;
		final AtomicReference<ActivityHelper> ref = instance;
		// The order matters because more than one check can be true, and the first true check
		// wins.
		if (DeviceCapabilities.lacksBitmapDrawableCtor()) {
			created = loadPlatform("o.\u5b80");
		} else if (DeviceCapabilities.isJellyBeanOrLater()) {
			created = loadPlatform("o.\ufe95");
		} else if (DeviceCapabilities.isIceCreamSandwichOrLater()) {
			created = loadPlatform("o.\ufb5e");
		} else if (DeviceCapabilities.hasSetLayerType()) {
			created = loadPlatform("o.\ufb52");
		} else if (DeviceCapabilities.hasBitmapRegionDecoder()) {
			created = loadPlatform("o.\ufb4c");
		} else if (DeviceCapabilities.hasSourceBounds()) {
			created = loadPlatform("o.\ufb46");
		} else {
			created = loadPlatform("o.\ufb25");
		}
		ref.set(created);
		return created;
	}

	/**
	 * Loading needs a no-argument constructor; any Throwable, whether from lookup, instantiation
	 * or the cast, yields a FallbackPlatform, and getPlatform caches that as well.
	 */
	private static ActivityHelper loadPlatform(final String name) {
		try {
			return (ActivityHelper) Class.forName(name).newInstance();
		} catch (final Throwable ex) {
			return new FallbackPlatform();
		}
	}
}
