package app.ads;

import android.app.Activity;
import android.widget.ImageView;

/** The placeholder network's banner: an image view refreshed every refreshMillis. */
public final class DumbBannerView extends ImageView {
    /**
     * Only stored here; the view itself never reads it.
     */
    public final long refreshMillis;

    public DumbBannerView(Activity activity, long refreshMillis) {
        super(activity);
        this.refreshMillis = refreshMillis;
    }
}
