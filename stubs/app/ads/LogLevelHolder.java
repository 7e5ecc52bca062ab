package app.ads;

/** Stand-in for InMobi's internal log level, under the name the app uses. */
public final class LogLevelHolder {
    public enum Level {
        NONE, DEBUG, INTERNAL
    }

    public static Level current = Level.NONE;
}
