package app.ads;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicReference;

import app.ImpressionTracker;

/**
 * Base of the banner adapters that AdLifecycleHelper creates (BannerAdHolder, InMobiBanner):
 * attach() loads the banner for the slot into the screen's ad layout and asks for an ad.
 */
public abstract class AdViewBase implements ImpressionTracker {
    /** Extra slot names, tried after the adapter's own. */
    public final AtomicReference<String[]> args = new AtomicReference<String[]>();

    /**
     * Set by attach() before load(), so load() and refresh() can read the slot.
     */
    public String placementKey;

    /** Told of the banner's impressions; handed on to the banner's container. */
    AdTracking.ImpressionListener listener;

    public abstract void load(String screen, Activity activity, ViewGroup dstView);

    @Override
    public void attach(String slot, Activity activity, ViewGroup adLayout) {
        // Order matters: the slot is recorded, the banner is loaded into the layout, then
        // refresh() asks for an ad.
        placementKey = slot;
        load(slot, activity, adLayout);
        refresh();
    }

    /** Asks for an ad for the loaded banner; adapters that start loading by themselves do nothing. */
    public void refresh() {
    }

    /**
     * The defaults report nothing ready or shown; adapters override what they support.
     */
    public boolean isReady() {
        return false;
    }

    public boolean isBannerShown() {
        return false;
    }

    public void hide() {
    }

    public void removeBannerView() {
    }

    public void detachListeners() {
    }

    public void dispose() {
    }

    public void release() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean isEnabled() {
        // On by default, so screens opened from an adapter's screen show ads too.
        return true;
    }
}
