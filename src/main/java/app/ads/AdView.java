/*
 * Banner ad container that hands nearly all work to a session object created in the constructor:
 * setters write into that session, loadAd starts it, and visibility changes and screen broadcasts
 * switch its autorefresh on and off. When no session exists, most setters and loaders do nothing
 * and getters return null, false or an empty map. Custom-event ads go through a separately held
 * loader that each loadCustomEvent replaces and destroy releases. Results reach the app through
 * the single AdViewListener, and destroy must be called to unregister the screen receiver and tear
 * the session down.
 */
package app.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebViewDatabase;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 広告を表示するビュー
 */
public class AdView extends FrameLayout {
	/**
	 * Callbacks through which the view reports load results and open and close events; each is
	 * invoked only when a listener has been set.
	 */
	public interface AdViewListener {
		void onAdFailed (AdView adView, String response);
		void onAdFailedWithError (AdView adView, AdErrorCode errorCode);
		void onAdClosed ();
		void onAdOpened ();
		void onAdLeftApplication ();
		void onAdLoaded ();
	}
	@Deprecated
	public interface OnAdWillLoadListener {
	}
	@Deprecated
	public interface OnAdLoadedListener {
	}
	@Deprecated
	public interface OnAdFailedListener {
	}
	@Deprecated
	public interface OnAdPresentedOverlayListener {
	}
	@Deprecated
	public interface OnAdClosedListener {
	}
	@Deprecated
	public interface OnAdClickedListener {
	}
	/**
	 * Autorefresh state saved when the screen turns off and restored on unlock; starts false.
	 */
	private boolean										resumeAutorefresh	= false;
	Context												context;
	AdViewListener										bannerListener;

	/**
	 * Mirrors window visibility; the screen receiver acts only while this is true.
	 */
	private boolean										visible;

	private OnAdWillLoadListener						willLoadListener;
	private OnAdLoadedListener							loadedListener;
	private OnAdFailedListener							onAdFailedListener;
	private OnAdPresentedOverlayListener				onAdPresentedOverlayListener;
	private OnAdClosedListener							onAdClosedListener;
	private OnAdClickedListener						onAdClickedListener;
	private LocationHelper.LocationAwarenessMode		locationAwareness;
	protected AdSession2						adManager;
	protected NetworkRequest								adLoader;
	private BroadcastReceiver							screenReceiver;

	public AdView (final Context context) {
		this(context, null);
	}
	public AdView (final Context context, final AttributeSet attrs) {
		this(context, attrs, true);
	}

	/**
	 * start=false skips registering the screen receiver, so autorefresh then follows only window
	 * visibility and explicit calls.
	 */
	public AdView (final Context context, final AttributeSet attrs, final boolean start) {
		super(context, attrs);
		MoPubActivityChecker.verifyActivities(context);
		this.context = context;
		this.visible = getVisibility() == View.VISIBLE;
		this.locationAwareness = LocationHelper.LocationAwarenessMode.NORMAL;
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		// Without a WebView database the constructor returns before creating a session, leaving
		// adManager null so the view does nothing.
		if (WebViewDatabase.getInstance(context) == null) {
			return;
		}
		this.adManager = ContextFactory.create(context, this);
		if (start && this.adManager != null) {
			/**
			 * 画面消灯中は自動更新を止め, ロック解除時に元の状態へ戻す
			 */
			this.screenReceiver =
					new BroadcastReceiver() {
						@Override
						public void onReceive(final Context ctx, final Intent intent) {
							// Screen off while shown: remember whether autorefresh was on, then
							// stop it so no refresh runs while the screen is dark.
							if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
								if (!AdView.this.visible) {
									return;
								}
								if (AdView.this.adManager != null) {
									AdView.this.resumeAutorefresh = AdView.this.adManager.autorefreshEnabled;
									AdView.this.adManager.setAutorefresh(false);
								}
							} else {
								// On unlock the saved state is restored only if the view is still
								// shown; autorefresh on before screen-off comes back on, and off
								// stays off.
								if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
									if (AdView.this.visible) {
										if (AdView.this.adManager != null) {
											AdView.this.adManager.setAutorefresh(AdView.this.resumeAutorefresh);
										}
									}
								}
							}
						}
					};
			final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_USER_PRESENT);
			this.context.registerReceiver(this.screenReceiver, filter);
		}
	}

	public final void loadAd() {
		if (this.adManager != null) {
			this.adManager.load();
		}
	}

	/**
	 * Order matters: the receiver is unregistered first, then the session's refresh callbacks,
	 * fetch task and request are dropped before the reference is cleared.
	 */
	public final void destroy() {
		// Any exception from unregistering, such as when no receiver was registered, is ignored so
		// the teardown goes on.
		try {
			this.context.unregisterReceiver(this.screenReceiver);
		} catch (final Exception e) {
		}
		removeAllViews();
		if (this.adManager != null) {
			final AdSession2 session = this.adManager;
			// The destroyed flag keeps the session teardown from running twice on the same
			// session.
			if (!session.destroyed) {
				session.setAutorefresh(false);
				session.handler.removeCallbacks(session.refreshRunnable);
				if (session.fetcher.task != null) {
					// cancel(true) allows interrupting a fetch that is already running.
					session.fetcher.task.cancel(true);
				}
				session.fetcher.owner = null;
				session.fetcher.url = "";
				session.fetcher = null;
				session.request.cleanup();
				session.context = null;
				session.destroyed = true;
			}
			this.adManager = null;
		}
		if (this.adLoader != null) {
			this.adLoader.release();
			this.adLoader = null;
		}
	}

	/**
	 * Boxed so that a missing session yields null rather than a made-up code.
	 */
	final Integer getRequestCode () {
		return this.adManager != null ? this.adManager.request.requestCode : null;
	}

	protected final void failWithNoFill() {
		if (this.adManager != null) {
			final AdSession2 session = this.adManager;
			session.loading = false;
			// A configured fallback takes precedence and is loaded instead of reporting NO_FILL.
			if (session.request.fallback != null) {
				session.loadFallback(session.request.fallback);
				return;
			}
			session.fail(AdErrorCode.NO_FILL);
		}
	}

	protected void loadCustomEvent (final Map<String, String> data) {
		// Null event data is treated as no fill, which tries the fallback first.
		if (data == null) {
			final AdErrorCode errorCode = AdErrorCode.ADAPTER_NOT_FOUND;
			failWithNoFill();
			return;
		}
		// The previous loader is released before it is replaced, so only one custom event loads at
		// a time.
		if (this.adLoader != null) {
			this.adLoader.release();
		}
		this.adLoader =
				RequestFactory.create(this,
					data.get(AdEventKeys.CUSTOM_EVENT_NAME.key),
					data.get(AdEventKeys.CUSTOM_EVENT_DATA.key)
					);
		this.adLoader.startLoading();
	}

	protected final void resumeLoading() {
		if (this.adManager != null) {
			// The resume work runs on a new thread, and onAdOpened is called right away on the
			// caller's thread without waiting for it.
			new Thread(new AdSession2.ResumeTask(this.adManager)).start();
			if (this.bannerListener != null) {
				this.bannerListener.onAdOpened();
			}
		}
	}

	protected final void pauseLoading() {
		if (this.adManager != null) {
			new Thread(new AdSession2.PauseTask(this.adManager)).start();
		}
	}

	protected void notifyCustomFailure(final String message) {
		if (this.bannerListener != null) {
			this.bannerListener.onAdFailed(this, message);
		}
	}

	protected void notifyFailure(final AdErrorCode errorCode) {
		if (this.bannerListener != null) {
			this.bannerListener.onAdFailedWithError(this, errorCode);
		}
	}

	protected final void resetAdState() {
		if (this.adManager != null) {
			// Reset happens before onAdLoaded, so the listener sees the reset session.
			this.adManager.reset();
		}
		if (this.bannerListener != null) {
			this.bannerListener.onAdLoaded();
		}
	}

	public void setAdUnitId(final String request) {
		if (this.adManager != null) {
			this.adManager.request.adUnitId = request;
		}
	}

	/**
	 * @param kw
	 *           keywords
	 */
	public void setKeywords(final String kw) {
		if (this.adManager != null) {
			this.adManager.keywords = kw;
		}
	}

	public void setFacebookSupported (final boolean value) {
		if (this.adManager != null) {
			this.adManager.facebookSupported = value;
		}
	}

	public void setLocation(final Location value) {
		if (this.adManager != null) {
			this.adManager.location = value;
		}
	}

	public final Location getLocation () {
		return this.adManager != null ? this.adManager.location : null;
	}

	/**
	 * @param timeoutMillis
	 *           タイムアウトミリ秒を引数で指定
	 */
	public void setTimeout(final int timeoutMillis) {
		// Also needs the fetcher, since the timeout is stored there rather than on the session.
		if (this.adManager != null && this.adManager.fetcher != null) {
			this.adManager.fetcher.timeoutMillis = timeoutMillis;
		}
	}

	/**
	 * @param url
	 *           clickthrough URL
	 */
	public void setClickthroughUrl (final String url) {
		if (this.adManager != null) {
			this.adManager.request.clickthroughUrl = url;
		}
	}

	/**
	 * アドビューのリスナを設定.
	 *
	 * @param listener
	 *           AdViewListener
	 */
	public void setBannerAdListener(final AdViewListener listener) {
		// Stored even without a session; it is the only listener the view calls.
		this.bannerListener = listener;
	}

	public void setLocationAwareness (final LocationHelper.LocationAwarenessMode value) {
		this.locationAwareness = value;
	}

	public void setLocationPrecision (final int value) {
		if (this.adManager != null) {
			// Negative precision is clamped to zero, e.g. -3 becomes 0 and 4 stays 4.
			this.adManager.locationPrecision = Math.max(0, value);
		}
	}
	/**
	 * @param localExtras
	 *           ローカルの追加情報を設定
	 */
	public void setLocalExtras(final Map<String, Object> localExtras) {
		if (this.adManager != null) {
			// The map is copied, so later changes to the caller's map do not reach the session;
			// null becomes an empty map.
			this.adManager.localExtras =
					localExtras != null ? new HashMap<String, Object>(localExtras)
						: new HashMap<String, Object>();
		}
	}

	/**
	 * getLocalExtras ()
	 *
	 * @return the localExtras
	 */
	public final Map<String, Object> getLocalExtras () {
		if (this.adManager != null) {
			final Map<String, Object> localExtras = this.adManager.localExtras;
			// Returns a copy so callers cannot change the session's map; without a session the
			// empty map returned below cannot be modified.
			return localExtras != null ? new HashMap<String, Object>(localExtras) : new HashMap<String, Object>();
		}
		return Collections.emptyMap();
	}
	/**
	 * @param enabled
	 *           If true, then automatic refreshing is enabled, otherwise it is disabled.
	 */
	public void setAutorefreshEnabled(final boolean enabled) {
		if (this.adManager != null) {
			this.adManager.setAutorefresh(enabled);
		}
	}

	public final boolean isAutorefreshEnabled () {
		return this.adManager != null ? this.adManager.autorefreshEnabled : false;
	}

	public void setAdContentView (final View detailView) {
		if (this.adManager != null) {
			// The view swap is posted to the session's handler rather than done on the calling
			// thread.
			this.adManager.handler.post(new AdSession2.ContentViewUpdate(this.adManager, detailView));
		}
	}

	public void setTesting(final boolean testing) {
		if (this.adManager != null) {
			this.adManager.testing = testing;
		}
	};

	/**
	 * @see android.widget.FrameLayout#onWindowVisibilityChanged(int)
	 */
	@Override
	protected void onWindowVisibilityChanged (final int visibility) {
		if (this.adManager == null) {
			return;
		}
		// Becoming visible turns autorefresh on even if it was disabled earlier through
		// setAutorefreshEnabled; any other visibility turns it off.
		if (visibility == View.VISIBLE) {
			this.visible = true;
			this.adManager.setAutorefresh(true);
		} else {
			this.visible = false;
			this.adManager.setAutorefresh(false);
		}
	}

	final AdSession2 getAdManager() {
		return this.adManager;
	}

	/**
	 * @param listener
	 */
	@Deprecated
	public void setOnAdWillLoadListener (final OnAdWillLoadListener listener) {
		this.willLoadListener = listener;
	}

	/**
	 * @param listener the loadedListener to set
	 */
	@Deprecated
	public void setOnAdLoadedListener (final OnAdLoadedListener listener) {
		this.loadedListener = listener;
	}

	/**
	 * @param listener
	 */
	@Deprecated
	public void setOnAdFailedListener (final OnAdFailedListener listener) {
		this.onAdFailedListener = listener;
	}

	/**
	 * @param listener
	 */
	@Deprecated
	public void setOnAdPresentedOverlayListener (final OnAdPresentedOverlayListener listener) {
		this.onAdPresentedOverlayListener = listener;
	}
	/**
	 * @param listener
	 */
	@Deprecated
	public void setOnAdClosedListener (final OnAdClosedListener listener) {
		this.onAdClosedListener = listener;
	}

	/**
	 * @param listener
	 */
	@Deprecated
	public void setOnAdClickedListener (final OnAdClickedListener listener) {
		this.onAdClickedListener = listener;
	}
}
