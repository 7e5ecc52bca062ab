package app.ads;

import android.app.Activity;
import android.util.DisplayMetrics;

/** The area a banner may take on the screen, in density-independent pixels; -1 is unset. */
final class AdaptiveAdSize {
    /** Sets nothing: create() gives the whole screen. */
    static final AdaptiveAdSize TEMPLATE = new AdaptiveAdSize(-1, -1);

    final int width;
    final int height;

    private AdaptiveAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The template's width and height, each unset one taken from the activity's screen. */
    static AdaptiveAdSize create(AdaptiveAdSize template, Activity activity) {
        // Pixels divided by density give dp. For example, 1080×1920 at density 3.0 gives 360×640.
        final DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // A template value of 0 is kept; only negative values are replaced by the screen size.
        return new AdaptiveAdSize(
                template.width >= 0 ? template.width : (int) (dm.widthPixels / dm.density),
                template.height >= 0 ? template.height : (int) (dm.heightPixels / dm.density));
    }
}
