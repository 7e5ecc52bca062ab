package app.ads;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicReference;

import app.ImpressionTracker;

/**
 * Base of the banner adapters that AdLifecycleHelper creates: attach() loads the banner for the
 * slot into the screen's ad layout.
 */
public abstract class AdViewBase implements ImpressionTracker {
    /** Extra slot names, tried after the adapter's own. */
    public final AtomicReference<String[]> args = new AtomicReference<String[]>();

    public String placementKey;

    public abstract void load(String screen, Activity activity, ViewGroup dstView);

    @Override
    public void attach(String slot, Activity activity, ViewGroup adLayout) {
        placementKey = slot;
        load(slot, activity, adLayout);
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
        return true;
    }
}
