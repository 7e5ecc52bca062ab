/*
 * Contract each ad provider fulfils: load, check readiness, attach callbacks, show and release.
 */
package app.ads;

abstract class AdProvider {

    abstract boolean isReady();

    abstract boolean show();

    abstract void load();

    abstract void setCallbacks(AdSession session, Runnable closeCallback,
            Runnable openCallback);

    abstract void release();
}
