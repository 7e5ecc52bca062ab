/*
 * Base for runnable SDK tasks. They take their logger and context from the given SdkInitializer,
 * which must not be null.
 */
package app.ads;

import android.content.Context;

abstract class BaseTask implements Runnable {

    BaseTask(String name, SdkInitializer sdkInitializer) {
        if (sdkInitializer == null) {
            throw new IllegalArgumentException("No sdk specified");
        }
        this.sdk = sdkInitializer;
        if (name != null) {
            this.name = name;
        } else {
            // Without a name, the runtime class's simple name is used.
            this.name = this.getClass().getSimpleName();
        }

        this.logger = sdkInitializer.logger;
        this.context = sdkInitializer.context;
    }

    /**
     * Each call builds a new AdapterRegistry bound to this task's sdk.
     */
    protected final AdapterRegistry createRequest() { return new AdapterRegistry(this.sdk); }

    void onExecute() {
    }

    final String getName() {
        return this.name;
    }

    protected final Context context;
    protected final SdkLogger logger;
    protected final SdkInitializer sdk;
    protected final String name;

}
