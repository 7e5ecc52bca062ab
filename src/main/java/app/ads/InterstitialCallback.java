/*
 * Hooks for an ad's lifecycle: start, per-ad events, stop, pause, resume.
 */
package app.ads;

public interface InterstitialCallback {
    void onStart();

    void onEvent(RichMediaAd ad);

    void onStop();

    void onPause();

    void onResume();

}
