package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base class for SDK instances; one instance is kept per SDK key.
 */
public abstract class SdkProvider {
    private static final Object lock = new Object();
    /**
     * Grows by copy-on-write under lock; entries are never removed, so each distinct key keeps one
     * instance for the process lifetime.
     */
    private static SdkProvider[] instances = new SdkProvider[0];

    /**
     * Returns the SDK instance for the key found in the manifest meta-data, creating it on first use.
     *
     * @param context Context to be used.
     * @return The SdkProvider instance for that key.
     */
    public static SdkProvider getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }

        // Stays null when the manifest has no meta-data; a missing key entry becomes the empty
        // string instead, so both cases map to separate instances.
        String key = null;
        Bundle metaData = ManifestHelper.getMetaData(context);
        if (metaData != null) {
            key = metaData.getString("applovin.sdk.key");
            if (key == null) key = "";
        }

        return getOrCreate(key, ManifestHelper.getState(context), context);
    }

    /**
     * Creates the SDK instance for the key found in the manifest meta-data if it does not exist yet.
     *
     * @param context Context to be used.
     */
    public static void initialize(Activity context) {
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }

        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }

        String key = null;
        Bundle metaData = ManifestHelper.getMetaData(context);
        if (metaData != null) {
            key = metaData.getString("applovin.sdk.key");
            if (key == null) key = "";
        }

        getOrCreate(key, ManifestHelper.getState(context), context);
    }

    private static SdkProvider getOrCreate(final String key, final TrackedState state, final Context context) {
        synchronized (lock) {
            // Fast path for the usual single-key case; the loop below covers it too, so this only
            // skips the iteration.
            if (instances.length == 1 && instances[0].getKey().equals(key)) {
                return instances[0];
            } else {
                for (SdkProvider instance : instances) {
                    // A null key here throws, since equals is called on the stored key only when
                    // it is non-null; an instance created with a null key makes getKey() null.
                    if (instance.getKey().equals(key)) {
                        return instance;
                    }
                }
            }

            SdkProvider impl;
            try {
                impl = new SdkInitializer();
                // The application context is passed so the cached instance never holds an
                // Activity.
                impl.init(key, state, context.getApplicationContext());
            } catch (Throwable e) {
                // Any failure, including Errors, is rethrown without its cause, and the instance
                // is not stored, so the next call retries.
                throw new RuntimeException("Unable to create AppLovin SDK");
            }
            // A new array replaces the old one instead of mutating it, so the array reference is
            // always fully populated.
            SdkProvider[] newArray = new SdkProvider[instances.length + 1];
            System.arraycopy(instances, 0, newArray, 0, instances.length);
            newArray[instances.length] = impl;
            instances = newArray;
            return impl;
        }
    }

    public abstract String getKey();

    /**
     * Sets up a newly created instance; called once right after construction.
     */
    public abstract void init(String key, TrackedState state, Context context);

    public abstract TrackedState getSettings();

    public abstract boolean isInitialized();

    public abstract EventManager getAdService();


    public abstract SdkLogger getUserService();

}
