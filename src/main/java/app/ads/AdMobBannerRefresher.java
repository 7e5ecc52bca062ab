/*
 * Drives periodic reloads of a GpsAdView through AutoRefreshHandler: each refresh calls loadAd
 * with a null request, and the load callbacks pause or resume the view.
 */
package app.ads;

import java.lang.ref.WeakReference;

import jp.co.telrotia.android.common.am.GpsAdView;

public final class AdMobBannerRefresher extends AutoRefreshHandler<GpsAdView> {
	@Override
	protected final void refreshView(final GpsAdView view) {
		view.loadAd(null);
	}

	public AdMobBannerRefresher(final GpsAdView adView, final int intervalSeconds, final int showSeconds) {
		super(adView, intervalSeconds, showSeconds);
		this.tag.set("AdMob");
	}

	@Override
	public final void onLoadSuccess() {
		// Either the holder or the weak reference may be empty, and then the call does nothing.
		final WeakReference<GpsAdView> ref = this.viewRef.get();
		final GpsAdView view = ref != null ? ref.get() : null;
		if (view != null) {
			view.pause();
		}
	}

	@Override
	public final void onLoadFailure() {
		final WeakReference<GpsAdView> ref = this.viewRef.get();
		final GpsAdView view = ref != null ? ref.get() : null;
		if (view != null) {
			view.resume();
		}
	}
}
