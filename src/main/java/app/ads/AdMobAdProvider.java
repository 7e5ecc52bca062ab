/*
 * Shows an interstitial through InterstitialLoader, which is given this object as its
 * LoadListener. load asks the loader's handler to fetch an ad, and onLoaded receives the resulting
 * holder and publishes it in an atomic reference that isReady, show and release read. Each
 * operation prefers the holder's primary ad and falls back to the secondary one only when the
 * primary is null. The listener built by setCallbacks is kept in a field so a holder that arrives
 * later still gets it, and release empties the reference, which lets load request a new ad.
 */
package app.ads;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicReference;

final class AdMobAdProvider extends AdProvider implements
        InterstitialLoader.LoadListener {

    private final AtomicReference<InterstitialAdHolder> adRef = new AtomicReference<InterstitialAdHolder>();
    private final InterstitialLoader manager;
    private AdCallbackListener listener;

    AdMobAdProvider(Activity activity, String primaryAdUnitId,
            String... secondaryAdUnitIds) {
        this.manager = new InterstitialLoader(activity, this,
                primaryAdUnitId, secondaryAdUnitIds);
    }

    /**
     * The primary ad decides whenever it is present, even if the secondary one has loaded; with no
     * holder yet the answer is false.
     */
    @Override
    final boolean isReady() {
        InterstitialAdHolder holder = this.adRef.get();
        if (holder != null) {
            if (holder.primaryAd != null) {
                return holder.primaryAd.isLoaded();
            }
            if (holder.secondaryAd != null) {
                return holder.secondaryAd.isLoaded();
            }
        }
        return false;
    }

    @Override
    final void setCallbacks(AdSession session, Runnable closeCallback,
            Runnable openCallback) {
        AdCallbackListener callback = new AdCallbackListener(session,
                closeCallback, openCallback);
        InterstitialAdHolder holder = this.adRef.get();
        if (holder != null) {
            if (holder.primaryAd != null) {
                holder.primaryAd.setAdListener(callback);
            } else if (holder.secondaryAd != null) {
                holder.secondaryAd.setAdListener(callback);
            }
        }
        this.listener = callback;
    }

    @Override
    final boolean show() {
        InterstitialAdHolder holder = this.adRef.get();
        if (holder != null) {
            if (holder.primaryAd != null) {
                holder.primaryAd.show();
            } else if (holder.secondaryAd != null) {
                holder.secondaryAd.show();
            }
            return true;
        }
        return false;
    }

    /**
     * Does nothing while a holder is stored; otherwise posts message code 100 to the loader's
     * handler.
     */
    @Override
    final void load() {
        InterstitialAdHolder holder = this.adRef.get();
        if (holder != null) {
            return;
        }
        this.manager.handler.sendEmptyMessage(100);
    }

    /**
     * Attaches the listener from the latest setCallbacks call before publishing the holder, so
     * show does not find the holder ahead of its listener; the listener is null if setCallbacks
     * has not been called yet.
     */
    @Override
    public final void onLoaded(InterstitialAdHolder holder) {
        AdCallbackListener callback = this.listener;
        if (holder.primaryAd != null) {
            holder.primaryAd.setAdListener(callback);
        } else if (holder.secondaryAd != null) {
            holder.secondaryAd.setAdListener(callback);
        }
        this.adRef.set(holder);
    }

    @Override
    final void release() {
        try {
            InterstitialAdHolder holder = this.adRef.getAndSet(null);
            if (holder != null) {
                if (holder.primaryAd != null) {
                    holder.primaryAd.setAdListener(null);
                } else if (holder.secondaryAd != null) {
                    holder.secondaryAd.setAdListener(null);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
