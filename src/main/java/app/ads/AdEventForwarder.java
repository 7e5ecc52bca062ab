/*
 * Forwards each ad event to the controller's eventListener, read at event time, and drops it when
 * none is set.
 */
package app.ads;

public final class AdEventForwarder implements AdEventListener {

    final AdController target;

    AdEventForwarder(final AdController controller) {
        target = controller;
    }


    @Override
    public final void onAdEvent(final AdEvent event) {
        if (target.eventListener != null) {
            target.eventListener.onAdEvent(event);
        }
    }

}
