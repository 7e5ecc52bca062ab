/*
 * Process-wide debug switch, off by default, readable from any thread.
 */
package app.ads;

import java.util.concurrent.atomic.AtomicBoolean;

public final class LoggingFlags {

    public static final AtomicBoolean debugEnabled = new AtomicBoolean(false);
}
