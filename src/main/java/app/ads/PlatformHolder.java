/*
 * Lazily creates one ViewDecorator and keeps it in a static atomic reference for later calls.
 */
package app.ads;

import java.util.concurrent.atomic.AtomicReference;

/**
 * ViewDecorator の実装を一度だけ生成して保持する
 */
public final class PlatformHolder {
	private static final  AtomicReference<ViewDecorator>	platform	= new AtomicReference<ViewDecorator>();

	private static ViewDecorator loadPlatform (final String name) {
		ViewDecorator platform;
		try {
			final Class<?> clazz = Class.forName(name);
			// Any failure to find, construct or cast the class is caught as Throwable and yields
			// null, so the caller falls back.
			final Object obj = clazz.getDeclaredConstructor().newInstance();
			platform = (ViewDecorator) obj;
		} catch (final Throwable e) {
			platform = null;
		}
		return platform;
	}

	/**
	 * @return ViewDecorator
	 */
	public static ViewDecorator getPlatform() {
		ViewDecorator platform = PlatformHolder.platform.get();
		if (platform == null) {
			ViewDecorator instance = null;
			// The reflective choice is tried only on SDK 11 or later; otherwise, or if it fails,
			// DefaultPlatform is used.
			if (SdkVersion.getSdkVersion() >= 11) {
				instance = loadPlatform("o.\u0455");
			}
			if (instance == null) {
				instance = new DefaultPlatform();
			}
			/**
			 * Only use this instance if a platform hasn't already been set.
			 */
			PlatformHolder.platform.compareAndSet(null, instance);
			// A caller that loses the compareAndSet race still returns its own instance for this
			// call.
			platform = instance;
		}
		return platform;
	}
}
