package app.ads;

import com.adsdk.sdk.banner.BannerView;

/**
 * Handler to refresh HtmlAd.
 *
 */
public final class MobFoxBannerRefresher extends AutoRefreshHandler<BannerView> {

    /**
     * ctor.
     *
     * @param info AdView
     * @param loadDelay delay time to show first ad.
     * @param interval refresh interval.
     */
    public MobFoxBannerRefresher(final BannerView info,
                                 final int loadDelay, final int interval) {
        super(info, loadDelay, interval);
        // The label returned by getLabel identifies this refresher as MobFox.
        tag.set("MobFox");
    }

    @Override
    protected void refreshView(final BannerView view) {
        view.reload();
    }
}
