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

    /**
     * The listener is detached so the ad sends no further events here. The loader is then shut
     * down so no queued message loads another ad.
     */
    @Override
    public void onAdLoaded() {
        InterstitialLoader act = loader;
        InterstitialAdHolder holder2 = holder;
        if (holder2.interstitialAd != null) {
            holder2.interstitialAd.setAdListener(null);
        } else if (holder2.publisherAd != null) {
            holder2.publisherAd.setAdListener(null);
        }
        act.listener.onLoaded(holder2);
        act.active.set(false);
        if (act.viewHolder != null) {
            act.viewHolder.set(null);
        }
        act.handler.removeMessages(0x64);
    }

    /**
     * The listener is detached and the next ad id is requested through the loader's handler.
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        InterstitialLoader act = loader;
        InterstitialAdHolder holder2 = holder;
        if (holder2.interstitialAd != null) {
            holder2.interstitialAd.setAdListener(null);
        } else if (holder2.publisherAd != null) {
            holder2.publisherAd.setAdListener(null);
        }
        act.handler.sendMessage(act.handler.obtainMessage(0x64, holder2));
    }
}
