/*
 * Checks after a delay whether a WebView's drawn content is blank, using messages on a supplied
 * Handler. onNewPicture posts a capture message; the owner's Handler must pass its messages to
 * handleMessage, which either schedules a later timeout check or counts a failure, and on timeout
 * or retry reports through the force flag whether the view is visible. failureCount and enabled
 * are shared with the owner, and once failureCount is above zero later captures and checks are
 * skipped until a reset message zeroes it.
 */
package app.ads;

import android.graphics.Picture;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * WebView の描画内容をハンドラのメッセージで遅延して検査する PictureListener
 */
public final class BannerCleaner implements WebView.PictureListener {
	/**
	 * Optional gate for onNewPicture; with none set, every non-null view schedules a capture.
	 */
	public static interface CaptureCondition {
		boolean check ();
	}

	public final AtomicInteger	failureCount	= new AtomicInteger(0);
	public final AtomicBoolean	enabled			= new AtomicBoolean(true);
	private final Handler		handler;
	private final int				msgReset;
	private final int				msgCapture;
	private final int				msgTimeout;
	private final int				msgRetry;
	public final long					delayMs;
	private final CaptureCondition	condition;

	/**
	 * Constructor
	 * @param handler
	 * @param condition
	 * @param msgReset
	 * @param msgCapture
	 * @param msgTimeout
	 * @param msgRetry
	 */
	public BannerCleaner(final Handler handler,
			final CaptureCondition condition,
			final int msgReset,
			final int msgCapture,
			final int msgTimeout,
			final int msgRetry) {
		// Whatever message codes are passed, the instance uses 100 to 103 and a 3000 ms delay,
		// with no capture condition.
		this(handler,
			null,
			100,
			101,
			102,
			103,
			3000L);
	}

	/**
	 * メッセージ番号と遅延は固定値を使用する
	 */
	private BannerCleaner(final Handler handler,
			final CaptureCondition condition,
			final int msgReset,
			final int msgCapture,
			final int msgTimeout,
			final int msgRetry,
			final long delayMs) {
		this.handler = handler;
		this.msgReset = 100;
		this.msgCapture = 101;
		this.msgTimeout = 102;
		this.msgRetry = 103;
		this.delayMs = 3000L;
		this.condition = null;
	}

	public final void cancelPendingMessages() {
		this.handler.removeMessages(this.msgReset);
		this.handler.removeMessages(this.msgCapture);
		this.handler.removeMessages(this.msgTimeout);
		if (this.msgRetry > 0) {
			this.handler.removeMessages(this.msgRetry);
		}
	}

	/**
	 * onNewPicture (WebView, Picture)
	 */
	@Override
	public final void onNewPicture(final WebView view, final Picture picture) {
		if (view != null
				&& (this.condition == null || this.condition.check())) {
			if (this.msgRetry > 0) {
				this.handler.removeMessages(this.msgRetry);
			}
			final Message m =
					this.handler.obtainMessage(this.msgCapture,
						PlacementResult.create(view, picture)
						);
			// The capture waits a tenth of delayMs, 3000 / 10 = 300 ms, after the newest picture;
			// an earlier pending retry is removed first.
			this.handler.sendMessageDelayed(m, this.delayMs / 10L);
		}
	}

	/**
	 * @param msg
	 * @return 非表示なら false, 検査できない場合は true
	 */
	private boolean isPictureVisible(final Message msg) {
		// A message without a PlacementResult holding a WebView, or any exception, reaches the
		// final true.
		try {
			final PlacementResult obj;
			{
				final Object value = msg.obj;
				obj = value != null && PlacementResult.class.isInstance(value)
					? PlacementResult.class.cast(value)
					: null;
			}
			if (obj != null) {
				final WebView webview;
				{
					final Object value = obj.first;
					webview = value != null && WebView.class.isInstance(value)
						? WebView.class.cast(value)
						: null;
				}
				if (webview != null) {
					// A hidden WebView counts as not visible without capturing a picture.
					if (webview.getVisibility() != View.VISIBLE) {
						return false;
					}
					webview.getUrl();
					return ViewVisibility.isPictureBlank(webview.capturePicture(),
						this.enabled.get());
				}
			}
		} catch (final Exception e) {
		}
		return true;
	}

	public final void scheduleRetry(final WebView view, final long delayMs) {
		if (this.msgRetry > 0) {
			final Message m =
					this.handler.obtainMessage(this.msgRetry,
						PlacementResult.create(view, null)
						);
			this.handler.sendMessageDelayed(m, delayMs);
		}
	}

	public final boolean handleMessage(final Message msg,
			final AtomicBoolean force) {
		if (msg == null) {
			return false;
		}
		final int what = msg.what;
		// Messages with other codes are left to the caller by returning false.
		if (what != this.msgReset
				&& what != this.msgCapture
				&& what != this.msgTimeout
				&& this.msgRetry > 0 && what != this.msgRetry) {
			return false;
		}
		// force is cleared first, so every handled path reports false unless a timeout or retry
		// sets it.
		force.set(false);
		if (what == this.msgReset) {
			cancelPendingMessages();
			this.failureCount.set(0);
			return true;
		}

		// Timeout and retry end the cycle: pending messages are dropped, and with no recorded
		// failure force carries the visibility check of a fresh capture.
		if (what == this.msgTimeout || what == this.msgRetry) {
			cancelPendingMessages();
			if (this.failureCount.get() > 0) {
				force.set(false);
				return true;
			}
			force.set(isPictureVisible(msg));
			LoggingFlags.debugEnabled.get();
			return true;
		}

		if (this.failureCount.get() > 0) {
			/**
			 * 一度失敗したら失敗とする
			 */
			return true;
		}
		try {
			final PlacementResult obj;
			{
				final Object value = msg.obj;
				obj = value != null && PlacementResult.class.isInstance(value)
					? PlacementResult.class.cast(value)
					: null;
			}
			if (obj == null) {
				return true;
			}
			final WebView webview;
			{
				final Object value = obj.first;
				webview = value != null && WebView.class.isInstance(value)
					? WebView.class.cast(value)
					: null;
			}
			if (webview == null) {
				return true;
			}
			final Picture picture;
			{
				final Object value = obj.second;
				picture = value != null && Picture.class.isInstance(value)
					? Picture.class.cast(value)
					: null;
			}
			// A null picture from the listener is replaced by a fresh capture of the view.
			final Picture p = picture != null ? picture : webview.capturePicture();
			// A blank picture schedules a timeout check after the full delayMs of 3000 ms; a
			// non-blank one counts a failure and cancels the cycle.
			if (ViewVisibility.isPictureBlank(p, true)) {
				final Message m =
						this.handler.obtainMessage(this.msgTimeout,
							PlacementResult.create(webview, p)
							);
				this.handler.sendMessageDelayed(m, this.delayMs);
			} else {
				this.failureCount.incrementAndGet();
				cancelPendingMessages();
			}
		} catch (final Exception e) {
		}
		return true;
	}

	/**
	 * 配下の WebView から PictureListener を外す
	 * @param context
	 */
	public static void clearPictureListener(final BannerView2 context) {
		// Walks every view under the container and detaches the picture listener from each WebView
		// found.
		ViewTreeWalker.forEachView(context, new ViewTreeWalker.ViewVisitor() {
			@Override
			public final void visit (final int depth, final View v) {
				if (v instanceof WebView) {
					((WebView) v).setPictureListener(null);
				}
			}
		});
	}
}
