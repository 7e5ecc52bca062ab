package app.ads;

/** Stand-in for InMobi's SDK event log, under the name the app uses; it records nothing. */
public final class SdkEvents {
    public static void record() {
    }

    public static void record(String event) {
    }
}
