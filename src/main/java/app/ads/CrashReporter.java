/*
 * Uncaught-exception handler that hands every throwable to the reporter reached through the thread
 * factory's owner.
 */
package app.ads;

final class CrashReporter implements Thread.UncaughtExceptionHandler {

    final NamedThreadFactory app;

    CrashReporter(NamedThreadFactory app) {
        super();
        this.app = app;
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        this.app.owner.reporter.report(e);
    }
}
