/*
 * Shows an InMobi banner inside a given parent view and tracks whether it is shown. load builds
 * the banner hidden, adds it to the parent and keeps it only through a weak reference. The
 * listener callbacks then post visibility changes onto the view: visible on load, gone on failure.
 * hide and isReady use the hidden flag. dispose and destroy clear the reference, detach the view,
 * and stop and destroy its web view. Every step swallows exceptions.
 */
package app.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.commons.AnimationType;
import com.inmobi.monetization.IMErrorCode;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.telrotia.android.common.am.custom.InMobi;

class InMobiBanner extends AdViewBase implements BannerAdListener {
	/**
	 * The weak reference means takeBanner can return null once the view has been dropped, so every
	 * caller checks for null.
	 */
	private AtomicReference<WeakReference<BannerView2>> bannerRef;
	private AtomicBoolean loaded;
	private AtomicBoolean hidden;
	private final String appId;

	InMobiBanner(String appId) {
		this.bannerRef = new AtomicReference();
		this.loaded = new AtomicBoolean(false);
		this.hidden = new AtomicBoolean(false);
		this.appId = appId;
	}
	@Override
	public final void destroy() {
		try {
			BannerView2 bannerView;
			// getAndSet(null) hands the banner to only one caller, so a repeated or concurrent
			// teardown returns early.
			if((bannerView = this.takeBanner(true)) == null) {
				return;
			}

			try {
				BannerView2 showingBanner;
				if((showingBanner = this.takeBanner(false)) != null) {
					showingBanner.setVisibility(View.GONE);
					this.hidden.set(true);
				}
			}
			catch(Exception e) {
			}

			ViewTreeWalker.removeFromParent(bannerView);

			if(bannerView.webView != null) {
				bannerView.webView.stopLoading();
			}

			if(bannerView.webView != null) {
				bannerView.webView.destroy();
			}
		}
		catch(Exception e) {
		}
	}
	@Override
	public final void dispose() {
		BannerView2 bannerView;
		if((bannerView = this.takeBanner(true)) == null) {
			return;
		}

		try {
			BannerView2 showingBanner;
			if((showingBanner = this.takeBanner(false)) != null) {
				showingBanner.setVisibility(View.GONE);
				this.hidden.set(true);
			}
		}
		catch(Exception e) {
		}

		ViewTreeWalker.removeFromParent(bannerView);

		if(bannerView.webView != null) {
			bannerView.webView.stopLoading();
		}

		if(bannerView.webView != null) {
			bannerView.webView.destroy();
		}
	}
	/**
	 * When take is true the stored reference is cleared atomically. When it is false, the banner
	 * is only looked at.
	 */
	private BannerView2 takeBanner(boolean take) {
		WeakReference bannerRef;
		if(take == true) {
			bannerRef = this.bannerRef.getAndSet(null);
		}
		else {
			bannerRef = this.bannerRef.get();
		}

		if(bannerRef == null) {
			return null;
		}

		return (BannerView2)bannerRef.get();
	}
	@Override
	public final void hide() {
		try {
			BannerView2 bannerView;
			if((bannerView = this.takeBanner(false)) == null) {
				return;
			}

			bannerView.setVisibility(View.GONE);
			this.hidden.set(true);
		}
		catch(Exception e) {
		}
	}
	@Override
	public final void load(String adUnitId, Activity activity, ViewGroup parent) {
		try {
			// The hidden flag is reset here so that isReady can report true again for the new
			// banner.
			this.hidden.set(false);
			InMobi.initialize(activity, this.appId);
			BannerView2 bannerView = new BannerView2(activity, this.appId, 15);
			bannerView.setBackgroundColor(Color.TRANSPARENT);
			bannerView.setIMBannerListener(this);
			bannerView.setRefreshInterval(30);
			bannerView.setAnimationType(AnimationType.ROTATE_HORIZONTAL_AXIS);
			// The banner stays gone until onAdLoaded makes it visible.
			bannerView.setVisibility(View.GONE);

			parent.addView(bannerView);
			this.bannerRef.set(new WeakReference(bannerView));
		}
		catch(Exception e) {
		}
	}
	@Override
	public final void refresh() {
		// Loads only while no ad has reported success. After onAdLoaded sets the flag, later calls
		// do nothing.
		if(!this.loaded.get()) {
			try {
				BannerView2 bannerView = this.takeBanner(false);
				this.loaded.set(false);
				if(bannerView == null) {
					return;
				}

				bannerView.loadBanner(true);
			}
			catch(Exception e) {
			}
		}
	}
	@Override
	public final boolean isReady() {
		return this.takeBanner(false) != null && this.hidden.get() == false;
	}
	@Override
	public final void onAdExpanded() {
	}
	@Override
	public final void onAdCollapsed() {
	}
	@Override
	public final void onAdLeftApplication() {
	}
	@Override
	public final void onAdLoadFailed(final BannerView2 bannerView, IMErrorCode code) {
		// Posting runs the visibility change through the view's message queue rather than on the
		// thread that invoked the callback.
		bannerView.post(new Runnable() {
			@Override
			public final void run() {
				bannerView.setVisibility(View.GONE);
			}
		});
	}
	@Override
	public final void onAdLoaded(final BannerView2 bannerView) {
		bannerView.post(new Runnable() {
			@Override
			public final void run() {
				bannerView.setVisibility(View.VISIBLE);
			}
		});
		this.loaded.set(true);
	}
	@Override
	public final void onAdShown() {
	}
	@Override
	public final void onAdResumed() {
	}
	@Override
	public final void onAdPaused() {
	}
}
