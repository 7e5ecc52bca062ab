/*
 * Forwards ad-view callbacks to a custom-event banner listener and drives a refresher handler
 * through messages with code 5. Click and screen present or dismiss events pass straight through
 * to the listener. A failed load with NETWORK_INVALID_STATE, on a view that has a parent, when a
 * refresher exists, installs a retry task instead of releasing the view. A successful load posts
 * and reschedules code-5 messages. Then, unless the layout helper reports the view as already
 * handled, it wraps the view in a new layout and hands that to the listener.
 */
package app.ads;

import com.google.ads.AdSize;
import com.google.ads.mediation.customevent.CustomEvent;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import java.util.concurrent.atomic.AtomicReference;

import jp.co.telrotia.android.common.am.custom.MoPub;
import jp.co.telrotia.android.common.am.custom.RefreshRelativeLayout;

public final class BannerEventForwarder implements AdView2.AdViewListener {
	private final CustomEventBannerListener listener;
	/**
	 * Set once in the constructor and never replaced in this class, so every get returns that
	 * handler, which may be null.
	 */
	private final AtomicReference<MoPubBannerRefresher> refreshHandler = new AtomicReference<MoPubBannerRefresher>();
	private final AdSize adSize;
	private final CustomEvent adView;
	/**
	 * Turned into a delay at the onAdLoaded post, e.g. 30 becomes 30000 ms; multiplying by 1000L
	 * keeps the arithmetic in long.
	 */
	private final int refreshSeconds;

	public BannerEventForwarder(final MoPub mopub,
			final CustomEventBannerListener listener,
			final MoPubBannerRefresher handler, final AdSize adSize, final int refreshPeriodSeconds) {
		this.listener = listener;
		this.adSize = adSize;
		refreshHandler.set(handler);
		this.refreshSeconds = refreshPeriodSeconds;
		adView = mopub;
	}

	@Override
	public final void onClick() {
		listener.onClick();
	}

	@Override
	public final void onDismissScreen() {
		listener.onDismissScreen();
	}

	@Override
	public final void onPresentScreen() {
		listener.onPresentScreen();
	}

	@Override
	public final void onFailedToReceiveAd(final AdView2 adView, final AdError error) {
		// All three conditions must hold, otherwise the view is released at the end of the method.
		if (AdError.NETWORK_INVALID_STATE.equals(error)
				&& (adView.getParent() != null) && (refreshHandler.get() != null)) {
			final AutoRefreshHandler refresher = 
					refreshHandler.get();

			if (refresher != null) {
				// Returning here skips releaseAdView, so the view stays in place while the retry
				// task sits in the holder.
				refresher.holder.set(refresher.new RefreshRetryTask());
				return;
			}
		}

		RefreshRelativeLayout.releaseAdView(listener, adView);
	}

	@Override
	public final void cancelRefresh() {
		final AutoRefreshHandler refresher = 
				refreshHandler.get();
		if (refresher != null) {
			// Code 5 is the message code onAdLoaded posts, so this drops any pending scheduled
			// message.
			refresher.removeMessages(5);
		}
	}

	@Override
	public final void onAdLoaded(final AdView2 adView, final String id) {
		final AutoRefreshHandler refresher = 
				refreshHandler.get();
		if (refresher != null) {
			refresher.viewRef.get();
			// The message carries the listener as its object.
			refresher.sendMessageDelayed(refresher.obtainMessage(5, listener),
					refreshSeconds * 1000L);
		}

		final AutoRefreshHandler refresher2 = 
				refreshHandler.get();
		if (refresher2 != null) {
			// Clears code-5 messages, including the one posted just above, before scheduleRefresh
			// runs with the refresher's own intervalMs.
			refresher2.removeMessages(5);
			refresher2.scheduleRefresh(refresher2.intervalMs);

			// Any Throwable from onLoadFailure is swallowed, so the layout step below still runs.
			try {
				refresher2.onLoadFailure();
			} catch (final Throwable ignored) {
				// ignored
			}
		}

		// A false result builds the layout, passing refresher2, which may be null, and delivers it
		// through onReceivedAd.
		if (!RefreshRelativeLayout.clearAdView(listener, adView, id)) {
			final RefreshRelativeLayout adLayout = RefreshRelativeLayout
					.create(adView.getContext(), this.adView, adSize,
							adView, refresher2, id);
			listener.onReceivedAd(adLayout);
		}
	}
}
