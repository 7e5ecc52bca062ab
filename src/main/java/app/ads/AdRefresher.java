package app.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.ads.AdListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.telrotia.android.common.am.GpsAdView;

/**
 * Loads the banner of a BannerAdHolder. Message 100 puts a GpsAdView for the ad unit into the
 * banner view (once) and asks it for an ad for the current slot name; a failed load asks again
 * for the next slot name, and after the last one the first is asked again RETRY_DELAY_MS later.
 * Message 101 stops it. Every answer is passed on to the given listener.
 */
final class AdRefresher extends AdListener implements Handler.Callback {
    /**
     * One minute: the pause after every slot name has failed once, before the cycle starts over.
     */
    static final long RETRY_DELAY_MS = 60000L;

    /**
     * Bound to the main looper so load() and the retries run on the UI thread, where views may be
     * touched.
     */
    final Handler handler = new Handler(Looper.getMainLooper(), this);
    /**
     * Cleared only by message 101. After that no load runs and failures schedule no retry.
     */
    final AtomicBoolean active = new AtomicBoolean(true);
    /** The network the last request went out on. */
    final AtomicReference<NetworkInfo> networkInfo = new AtomicReference<NetworkInfo>();

    /**
     * Weak references, so a queued retry does not keep a closed screen or its views alive. load()
     * stops when either one is gone.
     */
    private final WeakReference<Activity> activityRef;
    private final WeakReference<BannerView> viewRef;
    private final String adUnitId;
    private final AdRequestExtras extras;
    private final AdListener listener;
    private final String[] slots;
    private int slotIndex;

    AdRefresher(Activity activity, BannerView view, String adUnitId, AdRequestExtras extras,
            AdListener listener, String slotName, String[] slotNames) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.viewRef = new WeakReference<BannerView>(view);
        this.adUnitId = adUnitId;
        this.extras = extras;
        this.listener = listener;
        // Index 0 is the primary slot name and the extra names follow. For example, "A" with {"B",
        // "C"} gives {"A", "B", "C"}.
        this.slots = new String[slotNames.length + 1];
        this.slots[0] = slotName;
        System.arraycopy(slotNames, 0, this.slots, 1, slotNames.length);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 100) {
            if (active.get()) {
                load();
            }
            return true;
        }
        if (msg.what == 101) {
            active.set(false);
            // Drops retries already queued, so a delayed message 100 cannot fire after stopping.
            handler.removeCallbacksAndMessages(null);
            return true;
        }
        return false;
    }

    private void load() {
        final Activity activity = activityRef.get();
        final BannerView view = viewRef.get();
        if (activity == null || view == null) {
            return;
        }
        // Reuses the banner's existing ad view, so repeated loads don't stack views.
        GpsAdView adView = ViewVisibility.findOfType(view, GpsAdView.class);
        if (adView == null) {
            // No ad unit, or the screen is finishing.
            adView = GpsAdView.create(activity, adUnitId);
            if (adView == null) {
                return;
            }
            adView.setAdSize(extras.size);
            adView.setAdListener(this);
            view.addView(adView);
        }
        final ConnectivityManager cm = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Recorded before each request. It is null when there is no connectivity service or no
        // active network.
        networkInfo.set(cm == null ? null : cm.getActiveNetworkInfo());
        // Slot 0 uses the given extras as they are. Later slots get new extras with the same size
        // and that slot's name.
        adView.loadAd(slotIndex == 0 ? extras : new AdRequestExtras(
                AdSizeConverter.toGmsAdSize(extras.size), slots[slotIndex]));
    }

    @Override
    public void onAdLoaded() {
        listener.onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The listener hears every failure, even after stopping.
        listener.onAdFailedToLoad(errorCode);
        if (!active.get()) {
            return;
        }
        // Wraps to 0 after the last name. With 3 names, failures go 0→1→2 at once, then back to 0
        // after RETRY_DELAY_MS. With no extra names, every failure waits the full delay.
        slotIndex = (slotIndex + 1) % slots.length;
        if (slotIndex == 0) {
            handler.sendEmptyMessageDelayed(100, RETRY_DELAY_MS);
        } else {
            handler.sendEmptyMessage(100);
        }
    }
}
