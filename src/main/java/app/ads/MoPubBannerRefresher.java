package app.ads;

/**
 * Handler to refresh HtmlAd.
 *
 */
public final class MoPubBannerRefresher extends AutoRefreshHandler<AdView2> {

    /**
     * ctor.
     *
     * @param info AdView
     * @param loadDelay delay time to show first ad.
     * @param interval refresh interval.
     */
    public MoPubBannerRefresher(final AdView2 info,
                                final int loadDelay, final int interval) {
        super(info, loadDelay, interval);
        // The label returned by getLabel identifies this refresher as MoPub.
        tag.set("MoPub");
    }

    @Override
    protected void refreshView(final AdView2 view) {
        view.reload();
    }

}
