/*
 * Creates daemon threads at maximum priority, each named from a fixed SDK label, this factory's
 * prefix and a suffix built from the owner's app id; uncaught exceptions go to a CrashReporter.
 */
package app.ads;

import java.util.concurrent.ThreadFactory;

final class NamedThreadFactory implements ThreadFactory {
    private final String prefix;
    final ExecutorHolder owner;

    public NamedThreadFactory(ExecutorHolder owner, String prefix) {
        this.owner = owner;
        this.prefix = prefix;
    }

    @Override
    public final Thread newThread(Runnable command) {
        Thread tag = new Thread(command,
                "AppLovinSdk:" + this.prefix + ":" + PackageSuffix.build(this.owner.config.appId));
        tag.setDaemon(true);
        tag.setPriority(10);
        tag.setUncaughtExceptionHandler(new CrashReporter(this));
        return tag;
    }
}
