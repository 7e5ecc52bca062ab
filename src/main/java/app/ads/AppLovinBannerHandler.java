/*
 * Auto-refresh handler for AppLovin banners: each refresh reloads the banner view, and its tag is
 * set to "AppLovin".
 */
package app.ads;

import android.view.View;

public final class AppLovinBannerHandler extends AutoRefreshHandler {
    @Override
    protected final void refreshView(final View view) {
        ((AppLovinBannerView) view).loadAd();
    }

    public AppLovinBannerHandler(final AppLovinBannerView view, final int autoRefreshEnabled,
                                 final int index) {
        super(view, autoRefreshEnabled, index);
        this.tag.set("AppLovin");
    }
}
