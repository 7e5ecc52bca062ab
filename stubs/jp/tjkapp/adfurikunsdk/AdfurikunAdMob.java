package jp.tjkapp.adfurikunsdk;

/** Stand-in for Adfurikun's own AdMob custom event; the app only destroys it. */
public class AdfurikunAdMob {
    public void destroy() {
    }
}
