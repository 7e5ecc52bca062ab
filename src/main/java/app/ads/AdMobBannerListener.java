/*
 * Adapts Google Mobile Ads banner callbacks to a mediation CustomEventBannerListener. Open, close
 * and leave-application events pass straight through. Load results are handled against the
 * GpsAdView that the optional refresher still holds. A successful load reschedules the refresh and
 * reports the view wrapped in a RefreshRelativeLayout. A failed load either queues a retry on the
 * refresher or releases the view.
 */
package app.ads;

import com.google.ads.AdSize;
import com.google.ads.mediation.customevent.CustomEvent;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.lang.ref.WeakReference;

import jp.co.telrotia.android.common.am.GpsAdView;
import jp.co.telrotia.android.common.am.custom.AdMob;
import jp.co.telrotia.android.common.am.custom.RefreshRelativeLayout;

public final class AdMobBannerListener extends AdListener {
	private final CustomEventBannerListener listener;
	private final AdSize adSize;
	private final AdMobBannerRefresher refresher;
	private final CustomEvent event;

	public AdMobBannerListener(final AdMob adMob, final CustomEventBannerListener customEventBannerListener, final AdSize adSize, final AdMobBannerRefresher refresh) {
		this.listener = customEventBannerListener;
		this.adSize = adSize;
		this.refresher = refresh;
		this.event = adMob;
	}

	@Override
	public final void onAdClosed() {
		this.listener.onDismissScreen();
	}

	@Override
	public final void onAdFailedToLoad(final int errorCode) {
		final AdMobBannerRefresher refresher = this.refresher;
		GpsAdView view = null;
		if (refresher != null) {
			// The view sits behind two levels, the refresher's holder and a WeakReference, and
			// either can be empty; with no view the failure is reported to mediation at the end.
			final WeakReference<GpsAdView> ref = refresher.viewRef.get();
			view = ref != null ? ref.get() : null;
		}
		if (view != null) {
			// A detached view is released whatever the error code; an attached view is kept for a
			// retry only on a network error with a refresher present.
			if (view.getParent() == null) {
				RefreshRelativeLayout.releaseAdView(this.listener, view);
			} else if (AdRequest.ERROR_CODE_NETWORK_ERROR == errorCode && refresher != null) {
				// The retry task is an inner instance bound to this refresher, and storing it in
				// the holder replaces any task kept there before.
				final AutoRefreshHandler.RefreshRetryTask pending = refresher.new RefreshRetryTask();
				refresher.holder.set(pending);
			} else {
				RefreshRelativeLayout.releaseAdView(this.listener, view);
			}
			return;
		}
		this.listener.onFailedToReceiveAd();
	}

	@Override
	public final void onAdLeftApplication() {
		this.listener.onLeaveApplication();
	}

	@Override
	public final void onAdLoaded() {
		final AdMobBannerRefresher refresher = this.refresher;
		GpsAdView view = null;
		if (refresher != null) {
			final WeakReference<GpsAdView> ref = refresher.viewRef.get();
			view = ref != null ? ref.get() : null;
		}
		if (view == null) {
			this.onAdFailedToLoad(1);
		}
		if (refresher != null) {
			// Messages with code 5 are cleared first, so only the newly scheduled refresh,
			// intervalMs ahead, stays pending; any Throwable from onLoadFailure, which resumes the
			// view, is swallowed.
			refresher.removeMessages(5);
			refresher.scheduleRefresh(refresher.intervalMs);
			try {
				refresher.onLoadFailure();
			} catch (final Throwable ignored) {
			}
		}
		// When clearGpsAdView returns true, the ad is not reported to the mediation listener.
		if (RefreshRelativeLayout.clearGpsAdView(this.listener, view)) {
			return;
		}
		RefreshRelativeLayout refreshLayout = RefreshRelativeLayout.create(view.getContext(), this.event, this.adSize, view, this.refresher);
		this.listener.onReceivedAd(refreshLayout);
	}

	@Override
	public final void onAdOpened() {
		this.listener.onPresentScreen();
	}
}
