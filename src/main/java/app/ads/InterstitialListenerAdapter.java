/*
 * Forwards each Google Mobile Ads interstitial callback one-to-one to a mediation
 * CustomEventInterstitialListener.
 */
package app.ads;

import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.AdListener;

public final class InterstitialListenerAdapter extends AdListener {
	private final CustomEventInterstitialListener listener;

	public InterstitialListenerAdapter(final CustomEventInterstitialListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onAdClosed() {
		this.listener.onDismissScreen();
	}

	@Override
	public final void onAdFailedToLoad(final int errorCode) {
		this.listener.onFailedToReceiveAd();
	}

	@Override
	public final void onAdLeftApplication() {
		this.listener.onLeaveApplication();
	}

	@Override
	public final void onAdLoaded() {
		this.listener.onReceivedAd();
	}

	@Override
	public final void onAdOpened() {
		this.listener.onPresentScreen();
	}
}
