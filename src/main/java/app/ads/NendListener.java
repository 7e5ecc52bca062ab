/*
 * Relays Nend ad events to the mediation banner listener. When an icon loader was given, a failed
 * load first cancels that loader's task and then reports the failure, so the loader stops along
 * with the failed request.
 */
package app.ads;

import android.view.View;

import com.google.ads.mediation.customevent.CustomEventBannerListener;

import net.nend.android.IconAdLoader;
import net.nend.android.NendAdListener;

/**
 * Forwards Nend's banner and icon events to mediation. A failed icon load stops its loader.
 */
public final class NendListener implements NendAdListener {
    private final CustomEventBannerListener listener;
    private final IconAdLoader icon;

    public NendListener(CustomEventBannerListener listener, IconAdLoader icon) {
        this.listener = listener;
        this.icon = icon;
    }

    @Override
    public void onReceiveAd(View ad) {
        listener.onReceivedAd(ad);
    }

    @Override
    public void onFailedToReceiveAd(View ad) {
        // With a null icon loader, only the failure is forwarded.
        if (icon != null) {
            icon.task.cancel();
        }
        listener.onFailedToReceiveAd();
    }

    @Override
    public void onClick(View ad) {
        listener.onClick();
    }

    @Override
    public void onDismissScreen(View ad) {
        listener.onDismissScreen();
    }
}
