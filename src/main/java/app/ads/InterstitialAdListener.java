/*
 * Reports the result of one interstitial load back to its InterstitialLoader. Both callbacks first
 * detach the listener from whichever ad object the holder carries. On success the holder goes to
 * the loader's listener, the loader is deactivated, its parked retry is cleared and queued 0x64
 * messages are dropped. On failure 0x64 is posted so the loader tries its next ad id.
 */
package app.ads;

import com.google.android.gms.ads.AdListener;

/**
 * AdListener for interstitial.
 */
/* package */ final class InterstitialAdListener extends AdListener {

    /* package */ final InterstitialLoader loader;

    private final InterstitialAdHolder holder;

    /* package */ InterstitialAdListener(InterstitialLoader loader,
            InterstitialAdHolder holder) {
        this.loader = loader;
        this.holder = holder;
    }

    @Override
    public void onAdLoaded() {
        if (holder.interstitialAd != null) {
            holder.interstitialAd.setAdListener(null);
        } else if (holder.publisherAd != null) {
            holder.publisherAd.setAdListener(null);
        }
        loader.listener.onLoaded(holder);
        loader.active.set(false);
        if (loader.viewHolder != null) {
            loader.viewHolder.set(null);
        }
        loader.handler.removeMessages(0x64);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (holder.interstitialAd != null) {
            holder.interstitialAd.setAdListener(null);
        } else if (holder.publisherAd != null) {
            holder.publisherAd.setAdListener(null);
        }
        loader.handler.sendMessage(loader.handler.obtainMessage(0x64, holder));
    }
}
