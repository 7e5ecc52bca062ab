package app;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * A screen's ad controller: it puts a banner for the named slot into the given layout and follows
 * the screen's life cycle. {@link app.ads.AdViewBase} implements it.
 */
public interface ImpressionTracker {

    /**
     * slot names the ad placement; adLayout is the container the banner view is added to.
     */
    void attach(String slot, Activity activity, ViewGroup adLayout);

    void pause();

    void resume();

    void stop();

    void destroy();

    /** Whether this controller shows ads, so that screens it opens show them too. */
    boolean isEnabled();
}
