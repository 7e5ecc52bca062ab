/*
 * Adapts the Nend SDK to a mediation banner custom event that can serve either an icon loader or a
 * banner view. The JSON server parameter chooses the mode and supplies the API key and spot ID.
 * The size flags decide which banner sizes are accepted. The created loader or banner is kept in
 * an atomic reference so destroy can stop its loading later, with every SDK error swallowed.
 */
package jp.co.telrotia.android.common.am.custom;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import java.util.concurrent.atomic.AtomicReference;

import net.nend.android.BannerAdView;
import net.nend.android.BannerAdView.BannerController;
import net.nend.android.IconAdLoader;
import net.nend.android.IconAdLoader.IconLoadTask;

import app.ads.AdRequestConfig;
import app.ads.NendListener;

import org.json.JSONObject;

public class Nend implements CustomEventBanner {

	private AtomicReference<BannerAdView> bannerAd = new AtomicReference<BannerAdView>();
	private AtomicReference<IconAdLoader> iconAd = new AtomicReference<IconAdLoader>();

	private JSONObject config;

	@Override
	public void destroy() {
		// getAndSet clears each reference as it is read, so a second destroy finds nothing left to
		// stop.
		BannerAdView banner = bannerAd.getAndSet(null);
		if(banner != null) {
			try {
				banner.stop();
			} catch (Throwable t) { }
		}
		IconAdLoader icon = iconAd.getAndSet(null);
		if(icon != null) {
			try {
				// Clearing the task's active flag as well as cancelling it stops the loader's
				// current task; any failure here, such as a null task, is ignored.
				IconLoadTask task = icon.task;
				task.active = false;
				task.cancel();
				return;
			} catch (Throwable t) { }
		}
	}

	@Override
	public void requestBannerAd(CustomEventBannerListener customEventListener,
			Activity activity, String serverLabel, String serverParameter,
			AdSize adSize, MediationAdRequest mediationAdRequest,
			Object customEventExtra) {
		try {
			config = new JSONObject(serverParameter);
			if (AdRequestConfig.isDisabled(config)) {
				customEventListener.onFailedToReceiveAd();
				return;
			}
			String apiKey = config.getString("apiKey");
			// A spotID that is not an integer throws NumberFormatException, which the catch block
			// reports as a failed request.
			int spotID = Integer.parseInt(config.getString("spotID"));

			// In icon mode the size flags are never checked, and the same NendListener gets
			// receive, click and failure events.
			if(config.optBoolean("icon")) {
				IconAdLoader icon = new IconAdLoader(activity.getApplicationContext(), spotID, apiKey, 4);
				NendListener iconListener = new NendListener(customEventListener, icon);
				icon.setOnReceiveLisner(iconListener);
				icon.setOnClickListner(iconListener);
				icon.setOnFailedListner(iconListener);
				iconAd.set(icon);
				icon.loadAd();
				return;
			}

			boolean isTablet = config.optBoolean("tablet", false);
			boolean isSquare = config.optBoolean("square", false);

			// Tablet alone passes only with IAB_BANNER, and square alone passes only with
			// IAB_MRECT. With both flags set, either of those two sizes passes. With neither flag
			// set, any size passes, and any other size fails whenever a flag is set.
			if((isTablet || isSquare) 
					&& (adSize == AdSize.IAB_MRECT ? !isSquare : (adSize == AdSize.IAB_BANNER ? !isTablet : true))) {
				customEventListener.onFailedToReceiveAd();
				return;
			}
			BannerAdView banner = new BannerAdView(activity.getApplicationContext(), spotID, apiKey);
			banner.setListener(new NendListener(customEventListener, null));
			bannerAd.set(banner);
			banner.start();
			// restart the banner's reload cycle
			BannerController controller = banner.controller;
			// Removing pending 718 messages before sending one leaves a single such message
			// queued, after the loader state has been reset.
			controller.handler.removeMessages(718);
			controller.loader.reset();
			controller.handler.sendEmptyMessage(718);
		} catch (Exception e) {
			customEventListener.onFailedToReceiveAd();
		}
	}

}
