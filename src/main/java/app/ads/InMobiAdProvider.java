/*
 * Shows an InMobi interstitial: the constructor initializes the SDK with the primary id and wraps
 * one InMobiInterstitial, and the other methods act on that instance. load installs a listener
 * with no callbacks before loading, so callbacks from setCallbacks survive only if they are set
 * after load. release drops the listener.
 */
package app.ads;

import android.app.Activity;

import com.inmobi.commons.internal.ThinICE;

import jp.co.telrotia.android.common.am.custom.InMobi;

final class InMobiAdProvider extends AdProvider {

    private final InMobiInterstitial interstitial;

    InMobiAdProvider(Activity activity, String primaryAdUnitId,
            String... secondaryAdUnitIds) {
        InMobi.initialize(activity, primaryAdUnitId);
        this.interstitial = new InMobiInterstitial(activity,
                primaryAdUnitId);
        final InMobiInterstitial created = this.interstitial;
        // The id is only taken over while no slot has been assigned
        if (primaryAdUnitId != null && !"".equals(primaryAdUnitId.trim())) {
            if (created.slotId == -1L) {
                created.appId = primaryAdUnitId;
            }
        }
    }

    @Override
    final boolean isReady() {
        if (this.interstitial == null) {
            return false;
        }
        // Ready only when the interstitial's state equals READY; any other state, including null,
        // gives false.
        return InMobiInterstitial.InMobiState.READY.equals(this.interstitial.state);
    }

    /**
     * Returns true whenever the interstitial exists, whether or not an ad object was there to
     * show; a failure from ThinICE.start is ignored.
     */
    @Override
    final boolean show() {
        if (this.interstitial == null) {
            return false;
        }
        if (this.interstitial.interstitialAd != null) {
            this.interstitial.interstitialAd.show();
        }
        try {
            ThinICE.start(this.interstitial.context);
        } catch (Exception ignored) {
        }
        return true;
    }

    @Override
    final void load() {
        if (this.interstitial == null) {
            return;
        }
        this.interstitial.listener = new InMobiAdListener(null, null, null);
        this.interstitial.load();
    }

    @Override
    final void setCallbacks(AdSession session, Runnable closeCallback,
            Runnable openCallback) {
        if (this.interstitial == null) {
            return;
        }
        this.interstitial.listener = new InMobiAdListener(session, closeCallback,
                openCallback);
    }

    @Override
    final void release() {
        try {
            if (this.interstitial != null) {
                this.interstitial.listener = null;
            }
        } catch (Exception ignored) {
        }
    }
}
