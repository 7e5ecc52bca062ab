/*
 * A prioritized background task that, when run, hands the SDK's ad manager and a RetryListener
 * built around itself to the subclass's execute. The loader also implements ResponseListener, but
 * its own error and success callbacks do nothing. Priority is read from the settings store at
 * construction. resetPendingSetting writes back and saves the pending key's default value, but
 * only when a pending key is set.
 */
package app.ads;

import org.json.JSONObject;

abstract class AdLoader extends BaseTask implements ResponseListener {

    ContextKey pending = null;
    private final ResponseListener callback;
    protected abstract void execute(AdManager adManager, ResponseListener responseListener);

    @Override
    public void onError(int error) {
        // no-op
    }

    @Override
    public void onSuccess(JSONObject json, int requestId) {
    }

    private AdLoader(String name, int priority, SdkInitializer sdkInitializer) {
        super(name, sdkInitializer);

        this.priority = priority;
        callback = new RetryListener(this, sdkInitializer, name);
    }

    /**
     * Reads the priority from the settings store.
     */
    AdLoader(String name, ContextKey priorityKey, SdkInitializer sdkInitializer) {
        // The stored value is cast to Integer and unboxed into priority, so a missing or
        // non-Integer entry throws during construction.
        this(name, (Integer) sdkInitializer.settingsStore.get(priorityKey), sdkInitializer);
    }

    /**
     * Writes the pending key's default value back to the settings store and saves it.
     */
    static void resetPendingSetting(AdLoader loader) {
        if (loader.pending != null) {
            SettingsStore store = loader.sdkInitializer.settingsStore;
            store.put(loader.pending, loader.pending.defaultValue);
            store.save();
        }
    }

    @Override
    public void run() {
        execute(sdkInitializer.adManager, callback);
    }

    int priority;

}
