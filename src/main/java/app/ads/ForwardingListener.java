/*
 * Relays listener callbacks to its owning AdController2, passing each event first to
 * onInterstitial and then to dispatchEvent, and forwarding progress unchanged.
 */
package app.ads;

final class ForwardingListener implements AdEventListener2 {
    final AdController2 owner;

    ForwardingListener(AdController2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent(AdEvent event) {
        this.owner.onInterstitial(event);
        this.owner.dispatchEvent(event);
    }

    @Override
    public final void onProgress(int percentViewed) {
        this.owner.onProgress(percentViewed);
    }
}
