package app.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.ads.mediation.customevent.CustomEventBannerListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.telrotia.android.common.am.custom.RefreshRelativeLayout;

/**
 * Handler to refresh View.
 * this instance on handler holds the view only weakly.
 *
 * @param <T> ad view class.
 */
public abstract class AutoRefreshHandler<T extends View>
		extends Handler implements RefreshRelativeLayout.RefreshableContent<T> {

    /**
     * Message what 4 triggers a refresh of the view, and what 5 reports a failure to a banner
     * listener held in obj.
     */
    final AtomicReference<String> tag = new AtomicReference<String>();

    final AtomicReference<WeakReference<T>> viewRef = new AtomicReference<WeakReference<T>>();

    /* package */ final ViewHolder holder;

    private final AtomicBoolean running = new AtomicBoolean(true);

    /** Loads of this view so far; the first one is the custom event's own request. */
    public final AtomicInteger attemptCount = new AtomicInteger(1);

    public final long intervalMs;

    private final int refreshSeconds;

    private final boolean disabled;

    /**
     * ctor.
     *
     * @param info AdView
	 * @param loadDelay delay time to show first ad.
     * @param interval refresh interval.
     */
    public AutoRefreshHandler(final T info, final int loadDelay, final int interval) {
        super();
        viewRef.set(new WeakReference<T>(info));
        // loadDelay is in seconds and intervalMs in milliseconds. A loadDelay of 0 or less
        // disables all refreshing.
        intervalMs = loadDelay * 1000L;
        // A positive interval is measured against elapsed time. A negative one is measured against
        // time since activation, using its absolute value in seconds.
        refreshSeconds = interval;
        disabled = (loadDelay <= 0);
        holder = new ViewHolder(info.getContext());
    }

    @Override
    public final void handleMessage(final Message msg) {

        switch (msg.what) {
        case 4:
            if (viewRef != null) {
				WeakReference<T> reference = viewRef.get();
				T view = (reference == null ? null : reference.get());
				if (view != null) {
                    // drop if not visible.
                    final int visi = ViewVisibility.visibilityOf(view);
                    // A hidden view drops this refresh instead of retrying it. The next refresh
                    // comes from a later scheduleRefresh call.
                    if (visi != View.VISIBLE) {
                        return;
                    }
                    // retry later if app is not active
                    final Context ctx = view.getContext();
                    if (!ViewVisibility.isActive(ctx)) {
                        // While the app is inactive, the refresh is parked in the holder and
                        // rescheduled when it runs.
                        holder.set(new RefreshRetryTask());
                        return;
                    }

                    attemptCount.incrementAndGet();
                    refreshView(view);
                }
            } 
            break;
        case 0x05:
            final Object obj = msg.obj;
            CustomEventBannerListener listener =
            	(obj != null && CustomEventBannerListener.class.isInstance(obj)) ?
            			CustomEventBannerListener.class.cast(obj) : null;
            if (listener != null) {
                listener.onFailedToReceiveAd();
            }

            break;
        default:
            break;
        }
    }

    @Override
    public final String getLabel() {
        return tag.get();
    }


    /**
     * Schedule a fetch message after the given delay.
     *
     * @param waitMsec delay-time in msec
     */
    public final void scheduleRefresh(final long waitMsec) {
        if (disabled) {
            return;
        }

        if (!running.get()) {
            return;
        }

        // Any pending refresh is replaced, so at most one refresh message is queued at a time.
        removeMessages(4);
        WeakReference<T> reference = viewRef.get();
        T view = (reference == null ? null : reference.get());

        if (view == null) {
            return;
        }
        // drop while the view is attached but not visible
        if (view.getParent() != null) {
            final int visi = ViewVisibility.visibilityOf(view);
            if (visi != View.VISIBLE) {
                return;
            }
        }

        sendEmptyMessageDelayed(4, waitMsec);
    }

    @Override
    public final boolean shouldRefresh(final long elapsedMilli, final long sinceActivated) {
        if (disabled) {
            return false;
        }

        long elapsedSec = elapsedMilli / 1000L;
        // For example, refreshSeconds -30 refreshes once 30000 ms have passed since activation.
        if (refreshSeconds < 0 && sinceActivated >= Math.abs(refreshSeconds) * 1000) {
            scheduleRefresh(0L);
            return true;
        } else if (refreshSeconds > 0 && elapsedSec >= refreshSeconds) {
            scheduleRefresh(0L);
            return true;
        } else {
            // The refresh is not due yet, so it waits out the remainder of the load delay. This
            // value may be negative, in which case it fires at once.
            scheduleRefresh(intervalMs - elapsedMilli);
            return true;
        }
    }

    /**
     * This is called when this ad no longer requested.
     */
    public final void stop() {
        // Stopping is permanent. scheduleRefresh checks this flag and never queues again.
        running.set(false);
        if (holder != null) {
            holder.set(null);
        }

        viewRef.set(null);

        removeMessages(5);
        removeMessages(4);
    }
    
    @Override
	public final void onOpen() {
        removeMessages(5);

        removeMessages(4);

        try {
            destroyAds();
        } catch (Throwable e) {
            /* NOP */
        }
    }

	@Override
	public final void onClose() {
		removeMessages(5);
		// Closing restarts the cycle with a full load delay.
		scheduleRefresh(intervalMs);
		try {
			destroyChildAds();
        } catch (Throwable e) {
            /* NOP */
        }
	}

    /**
     * Hook run by {@link #onOpen()}.
     */
    public void destroyAds() {
        // empty
    }

    /**
     * Hook run by {@link #onClose()}.
     */
    public void destroyChildAds() {
        // empty
    }

    /**
     * Hook run when a load succeeded.
     */
    public void onLoadSuccess() {
        // empty
    }

    /**
     * Hook run once a load has been answered and the next refresh is scheduled.
     */
    public void onLoadFailure() {
        // empty
    }

    /**
     * Refresh ad.
     *
     * @param view target view
     */
    protected abstract void refreshView(T view);

    final class RefreshRetryTask extends RetryTask {

	 @Override
	 protected void run() {
	     scheduleRefresh(0L);
	 }
    }


}
