/*
 * Shows one banner slot and drives its lifecycle. load measures the screen and picks a standard
 * banner size, or the size the application's SlotProvider placement type dictates. It then wraps a
 * new BannerView in an AdContainer, records the request extras and starts an AdRefresher. The view
 * is held only by a weak reference, set after a successful load, so pause, resume and destroy do
 * nothing before that or once the view is collected. AdContainer times how long the ad has been
 * visible and reloads it when it becomes visible again.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.telrotia.android.common.am.GpsAdView;

final class BannerAdHolder extends AdViewBase {
	private final AtomicReference<WeakReference<BannerView>> weakViewRef = new AtomicReference<WeakReference<BannerView>>();
	private final AtomicReference<AdRefresher> loaderRef = new AtomicReference<AdRefresher>();
	/**
	 * Set only by a destroy that still found the view; release checks it to skip a second destroy.
	 */
	private AtomicBoolean destroyed = new AtomicBoolean(false);

	/**
	 * Replaced on every load; AdContainer reads it for getResult and for the reloads it triggers,
	 * so they use the latest size and slot.
	 */
	final AtomicReference<AdRequestExtras> adExtras = new AtomicReference<AdRequestExtras>();
	private final String adUnitId;
	private final String slotName;
	/**
	 * Null when name is null or alt equals it; e.g. name "top" and alt "top" give null, so
	 * buildSlotNames never adds the primary slot as its own fallback.
	 */
	final String alternateSlot;

	BannerAdHolder(final String id, final String name, final String alt,
			final boolean qc, boolean listen) {
		this.adUnitId = id;
		this.slotName = name;
		this.alternateSlot = name == null || name.equals(alt) ? null : alt;
	}

	/**
	 * With remove true the reference is swapped to null atomically, so only one caller takes the
	 * view; otherwise it is only peeked. Either way, null means no load succeeded or the view was
	 * collected.
	 */
	private BannerView takeBannerView(boolean remove) {
		final WeakReference<BannerView> ref = remove ? weakViewRef.getAndSet(null)
				: weakViewRef.get();
		return ref == null ? null : ref.get();
	}

	@Override
	public final void removeBannerView() {
		final BannerView vw = takeBannerView(false);
		if (vw == null) {
			return;
		}
		try {
			vw.setVisibility(View.GONE);
			vw.postInvalidate();
			final ViewParent parent = vw.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(vw);
			}
		} catch (Exception ignored) {}
	}

	@Override
	public final boolean isBannerShown() {
		final BannerView vw = takeBannerView(false);
		return vw != null && vw.getVisibility() == View.VISIBLE;
	}

	@Override
	public final void load(final String screen, final Activity activity, final ViewGroup dstView) {
		final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		final BannerView vw = new BannerView(activity);
		final com.google.android.gms.ads.AdSize defaultSize = new AdSize(320, 53);
		int dstHeight = defaultSize.getHeightInPixels(activity);
		int dstWidth = defaultSize.getWidthInPixels(activity);
		final Application application = activity.getApplication();
		final PlacementResult placement;
		final com.google.android.gms.ads.AdSize resultSize;
		{
			final AdaptiveAdSize screenSize = AdaptiveAdSize.create(AdaptiveAdSize.TEMPLATE, activity);
			// A negative width or height from AdaptiveAdSize means no size was measured, and load
			// fails before adding any view.
			if (screenSize.width < 0) {
				throw new UnsupportedOperationException("Ad size was not set before getWidth() was called.");
			}
			final int availWidth = screenSize.width;
			if (screenSize.height < 0) {
				throw new UnsupportedOperationException("Ad size was not set before getHeight() was called.");
			}
			final int availHeight = screenSize.height;
			final com.google.android.gms.ads.AdSize availSize = new AdSize(availWidth, availHeight);
			// E.g. available 600x100: BANNER 320x50 and FULL_BANNER 468x60 fit, LEADERBOARD 728x90
			// does not, and FULL_BANNER wins because it is at least as large as BANNER in both
			// dimensions.
			final com.google.android.gms.ads.AdSize adSize = pickBestSize(availSize,
					AdSize.BANNER, AdSize.FULL_BANNER, AdSize.LEADERBOARD);
			new StringBuilder("Placement size ").append(availSize).append(" => ").append(adSize);

			// Without a SlotProvider, or with placement type 1, no explicit pixel point is given
			// and the picked size alone decides the view bounds.
			if (!(application instanceof SlotProvider)) {
				placement = PlacementResult.create(null, adSize);
			} else {
				final int ptype = ((SlotProvider) application).getPlacementType(placementKey);
				if (ptype == 1) {
					placement = PlacementResult.create(null, adSize);
				} else {
					// Other types pin the bounds in pixels here; type 4 also changes the requested
					// size, so the ad asks for a medium rectangle inside a full-banner-wide box.
					int t_dstHeight = adSize.getHeightInPixels(activity);
					int t_dstWidth = adSize.getWidthInPixels(activity);
					com.google.android.gms.ads.AdSize bestSize = adSize;
					if (ptype == 4) {
						// full-banner width combined with medium-rectangle height
						t_dstWidth = AdSize.FULL_BANNER.getWidthInPixels(activity);
						t_dstHeight = AdSize.MEDIUM_RECTANGLE.getHeightInPixels(activity);
						bestSize = AdSize.MEDIUM_RECTANGLE;
					}
					placement = PlacementResult.create(new Point(t_dstWidth, t_dstHeight),
							bestSize);
				}
			}
			final Point point = (Point) placement.first;
			resultSize = (com.google.android.gms.ads.AdSize) placement.second;

			{
				// With no point, the result size's pixels replace the 320x53 default only when the
				// size differs from it; e.g. BANNER 320x50 yields its own pixel height.
				if (point == null) {
					if (resultSize != null && !defaultSize.equals(resultSize)) {
						dstHeight = resultSize.getHeightInPixels(activity);
						dstWidth = resultSize.getWidthInPixels(activity);
					}
				} else {
					dstHeight = point.y;
					dstWidth = point.x;
				}
			}
		}

		{
			// The computed bounds cap the BannerView, and dstView, when it is a RelativeLayout,
			// aligns its content to the bottom right.
			vw.setMaxWidth(dstWidth);
			vw.setMaxHeight(dstHeight);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

			if (dstView instanceof RelativeLayout) {
				((RelativeLayout) dstView).setGravity(Gravity.BOTTOM | Gravity.RIGHT);
			}
		}

		final RelativeLayout.LayoutParams displayParams;
		{

			displayParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			displayParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}

		new StringBuilder("Placement: ").append(resultSize);

		// The screen argument becomes the slot name, and the extras are published before the
		// refresher starts, so the container sees the same request.
		final AdRequestExtras extras = new AdRequestExtras(resultSize, screen);
		adExtras.set(extras);
		{
			final AdContainer container = new AdContainer(activity, null);
			// If attaching the views or starting the refresher throws, load returns before storing
			// the weak reference, so later lifecycle calls find no view.
			try {
				container.addView(vw, lp);
				container.trackerRef = this.listener;
				dstView.addView(container, displayParams);

				final AdRefresher l = new AdRefresher(activity, vw, this.adUnitId, extras,
						container.adListener, this.slotName, buildSlotNames());
				loaderRef.set(l);
				// Message 100 starts the refresher; destroy removes pending 100s and sends 101.
				l.handler.sendEmptyMessage(100);

			} catch (Exception ex) {
				return;
			}
			weakViewRef.set(new WeakReference<BannerView>(vw));
		}
	}

	/**
	 * Non-null entries of args come first and alternateSlot is appended last; e.g. args {"a",
	 * null, "b"} with alternate "c" give {"a","b","c"}, and null args with no alternate give an
	 * empty array.
	 */
	private String[] buildSlotNames() {
		final String[] slotsArray = args.get();

		if (slotsArray == null) {
			if (this.alternateSlot != null) {
				return new String[] { this.alternateSlot };
			}
		}

		final ArrayList<String> slots = new ArrayList<String>();

		final int count = (slotsArray == null) ? 0 : slotsArray.length;
		for (int n = 0; n < count; ++n) {
			final String slot = slotsArray[n];
			if (slot != null) {
				slots.add(slot);
			}
		}
		if (this.alternateSlot != null) {
			slots.add(this.alternateSlot);
		}
		return slots.toArray(new String[slots.size()]);
	}

	/**
	 * Examines exactly the first three candidates, so callers pass at least three. A fitting
	 * candidate replaces the current best only when it is at least as wide and as tall, and BANNER
	 * is returned when none fits.
	 */
	private static com.google.android.gms.ads.AdSize pickBestSize(
			final com.google.android.gms.ads.AdSize givenSize,
			final com.google.android.gms.ads.AdSize... candidates) {
		com.google.android.gms.ads.AdSize bestSize = null;
		for (int n = 0; n < 3; ++n) {
			final com.google.android.gms.ads.AdSize given = candidates[n];
			if (given.getWidth() <= givenSize.getWidth()
					&& given.getHeight() <= givenSize.getHeight()) {
				if (bestSize == null) {
					bestSize = given;
				} else {
					if (bestSize.getWidth() <= given.getWidth()
							&& bestSize.getHeight() <= given.getHeight()) {
						bestSize = given;
					}
				}
			}
		}
		if (bestSize == null) {
			bestSize = com.google.android.gms.ads.AdSize.BANNER;
		}
		return bestSize;
	}

	/**
	 * Walks the view tree on the UI thread, pausing each GpsAdView and calling onOpen on
	 * ActionCallbacks views; resume mirrors this with resume and onClose.
	 */
	@Override
	public final void pause() {
		final BannerView vw = takeBannerView(false);
		if (vw == null) {
			return;
		}
		ViewTreeWalker.forEachViewOnUiThread(vw.activityRef.get(), vw,
				new ViewTreeWalker.ViewVisitor() {
					@Override
					public void visit(final int level, final View v) {
						if (v instanceof GpsAdView) {
							((GpsAdView) v).pause();
						} else if (v instanceof ActionCallbacks) {
							((ActionCallbacks) v).onOpen();
						}
					}
				});
	}

	@Override
	public final void resume() {
		final BannerView vw = takeBannerView(false);
		if (vw == null) {
			return;
		}
		ViewTreeWalker.forEachViewOnUiThread(vw.activityRef.get(), vw,
				new ViewTreeWalker.ViewVisitor() {
					@Override
					public void visit(final int level, final View v) {
						if (v instanceof GpsAdView) {
							((GpsAdView) v).resume();
						} else if (v instanceof ActionCallbacks) {
							((ActionCallbacks) v).onClose();
						}
					}
				});
	}

	@Override
	public final void destroy() {
		// getAndSet means only the first destroy stops the refresher: active is cleared, pending
		// 100 messages are dropped, 101 is sent and networkInfo is emptied.
		final AdRefresher l = this.loaderRef.getAndSet(null);
		if (l != null) {
			l.active.set(false);
			l.handler.removeMessages(100);
			l.handler.sendEmptyMessage(101);
			if (l.networkInfo != null) {
				l.networkInfo.set(null);
			}
		}
		final BannerView vw = takeBannerView(false);
		if (vw == null) {
			return;
		}
		this.destroyed.set(true);
		this.listener = null;
		ViewTreeWalker.forEachViewOnUiThread(vw.activityRef.get(), vw,
				new ViewTreeWalker.ViewVisitor() {
					@Override
					public void visit(final int level, final View view) {
						// ExcludedAdView instances are left alone; other GpsAdViews are detached,
						// and finally makes destroy run even if the removal throws.
						if (view instanceof ExcludedAdView) {
						} else if (view instanceof GpsAdView) {
							try {
								ViewTreeWalker.removeFromParent(view);
							} finally {
								((GpsAdView) view).destroy();
							}
						}
					}
				});
	}

	@Override
	public final void release() {
		// destroy runs here only if an earlier one never found the view; then the reference is
		// cleared and clearVisitor is applied to the remaining tree.
		if (!this.destroyed.get()) {
			this.destroy();
		}
		final BannerView vw = takeBannerView(true);
		if (vw != null) {
			ViewTreeWalker.forEachViewOnUiThread(vw.activityRef.get(),
					vw, ViewTreeWalker.clearVisitor);
		}
		this.removeBannerView();
	}

	@Override
	public final void detachListeners() {
		final BannerView vw = takeBannerView(false);
		if (vw == null) {
			return;
		}
		ViewTreeWalker.forEachView(vw, new ViewTreeWalker.ViewVisitor() {
			@Override
			public void visit(final int level, final View v) {
			}
		});
	}

	/**
	 * Wraps the BannerView. Its AdLoadListener is the one handed to AdRefresher, and its
	 * impressionTimer counts visible time between loads.
	 */
	final class AdContainer extends RelativeLayout implements
			StateSource {
		final ImpressionTimer impressionTimer;
		final AdListener adListener;
		AdTracking.ImpressionListener trackerRef;

		AdContainer(final Activity context, final AttributeSet attrs) {
			super(context, null);
			this.impressionTimer = new ImpressionTimer();
			this.adListener = new AdLoadListener();
			return;
		}

		@Override
		public final AdRequestExtras getResult() {
			return adExtras.get();
		}

		/**
		 * Only child index 0 is checked, so a match deeper or later in the layout gives null.
		 */
		Object findFirstChild(final Class<?> cls,
				final RelativeLayout parent) {
			if (parent == null) {
				return null;
			}
			final int count = parent.getChildCount();
			if (count <= 0) {
				return null;
			}
			final View child = parent.getChildAt(0);
			return cls.isInstance(child) ? cls.cast(child) : null;
		}

		private Object findDescendant(final Class<?> cls,
				final RelativeLayout parent) {
			if (parent == null) {
				return null;
			}
			final AtomicReference<Object> result = new AtomicReference<Object>();
			ViewTreeWalker.forEachView(parent, new ViewTreeWalker.ViewVisitor() {
				@Override
				public final void visit(final int level, final View view) {
					if (result.get() == null
							&& cls.isInstance(view)) {
						result.set(cls.cast(view));
					}
				}
			});
			return result.get();
		}

		@Override
		public final void dispatchWindowFocusChanged(
				final boolean hasFocus) {
			try {
				super.dispatchWindowFocusChanged(hasFocus);
			} catch (Exception ignored) {
			}
		}

		@Override
		protected final void onLayout(final boolean changed, final int l, final int t,
				final int r, final int b) {
			try {
				super.onLayout(changed, l, t, r, b);
			} catch (Exception ignored) {
			}
		}

		@Override
		protected final void onWindowVisibilityChanged(final int visibility) {
			LoggingFlags.debugEnabled.get();
			super.onWindowVisibilityChanged(visibility);
			// Losing visibility only pauses the timer, so hidden time does not count toward the 20
			// second reload threshold.
			if (visibility != View.VISIBLE) {
				this.impressionTimer.pause();
				return;
			}

			final BannerView innerView = (BannerView) findFirstChild(
					BannerView.class, this);
			final ImpressionChecker target = innerView == null ? null
					: (ImpressionChecker) findDescendant(
							ImpressionChecker.class, innerView);

			final boolean tracked;
			if (target == null) {
				tracked = false;
			} else {
				// shouldRefresh returning true suppresses the reload; e.g. with no checker, 25000
				// ms elapsed reloads, while 15000 ms only resumes the timer.
				tracked = target.shouldRefresh(impressionTimer.elapsedMillis(),
						impressionTimer.lastSeen());
				LoggingFlags.debugEnabled.get();
			}
			// reload the ad when it was not tracked and has been shown for more than 20 seconds
			if (!tracked
					&& impressionTimer.elapsedMillis() > 20000L) {
				LoggingFlags.debugEnabled.get();
				try {
					final BannerView topView = (BannerView) findFirstChild(
							BannerView.class, this);
					// The reload needs the BannerView as the container's first child and a
					// GpsAdView as its first child; otherwise nothing happens.
					final GpsAdView vw = topView == null ? null
							: (GpsAdView) findFirstChild(GpsAdView.class, topView);

					if (vw != null) {
						// The timer is reset before loadAd so the next threshold counts from this
						// reload; any Throwable from the load is swallowed.
						impressionTimer.reset();
						vw.loadAd(adExtras.get());
						LoggingFlags.debugEnabled.get();
					}
				} catch (Throwable ignored) {
				}
			} else {
				this.impressionTimer.resume();
			}
		}

		/**
		 * Restarts timing from zero, resuming only if the container is visible, and records a
		 * manual impression on the first GpsAdView found anywhere below.
		 */
		@Override
		public final void reset() {
			this.impressionTimer.reset();
			this.impressionTimer.start();
			if (ViewVisibility.visibilityOf(this) == View.VISIBLE) {
				this.impressionTimer.resume();
			}

			{
				final GpsAdView vw = (GpsAdView) findDescendant(
						GpsAdView.class, this);
				if (vw != null) {
					final PublisherAdView adView = vw.publisherAdView.get();
					if (adView != null) {
						adView.recordManualImpression();
					}
				}
			}
		}

		/**
		 * A failed load zeroes the timer without starting it. A successful one restarts it as
		 * reset does, but finds the GpsAdView only through the first-child path.
		 */
		final class AdLoadListener extends AdListener {
			@Override
			public final void onAdFailedToLoad(final int errorCode) {
				AdContainer.this.impressionTimer.reset();
				LoggingFlags.debugEnabled.get();
			}

			@Override
			public final void onAdLoaded() {
				LoggingFlags.debugEnabled.get();
				AdContainer.this.impressionTimer.reset();
				AdContainer.this.impressionTimer.start();
				if (ViewVisibility.visibilityOf(AdContainer.this) == View.VISIBLE) {
					AdContainer.this.impressionTimer.resume();
				}
				final BannerView bannerView = (BannerView) findFirstChild(
						BannerView.class, AdContainer.this);
				final GpsAdView vw = bannerView == null ? null
						: (GpsAdView) findFirstChild(GpsAdView.class, bannerView);
				if (vw != null) {
					final PublisherAdView adView = vw.publisherAdView.get();
					if (adView != null) {
						adView.recordManualImpression();
					}
				}
			}
		}
	}
}
