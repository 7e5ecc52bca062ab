/*
 * An auto-refresh handler tagged "InMobi" that refreshes by marking its banner view as shown.
 */
package app.ads;

import android.view.View;

public final class InMobiBannerItem extends AutoRefreshHandler {
    public InMobiBannerItem(BannerView2 owner, int refreshId, int placementId) {
        super(owner, refreshId, placementId);
        tag.set("InMobi");
    }

    @Override
    protected final void refreshView(View view) {
        ((BannerView2) view).setShown(true);
    }
}
