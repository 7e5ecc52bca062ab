/*
 * Adapts the Millennial Media SDK to both mediation banner and interstitial custom events. Each
 * request parses its server parameter as JSON, fails early if the config is disabled, and
 * initializes the SDK once per process before building an ad view or interstitial. Failures come
 * only from this code's own checks and exceptions; results after loading are left to the MMedia
 * listener wrappers. The last view and interstitial are kept in atomic references, which
 * showInterstitial reads and destroy clears.
 */
package jp.co.telrotia.android.common.am.custom;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.ads.AdRequestConfig;
import app.ads.LoggingFlags;
import app.ads.MMediaBannerListener;
import app.ads.MMediaInterstitialListener;

import org.json.JSONObject;

public class MMedia implements CustomEventBanner, CustomEventInterstitial {

	/**
	 * Static, so SDK initialization happens at most once per process, however many adapter
	 * instances exist.
	 */
	private static final AtomicBoolean initialized = new AtomicBoolean(false);

	private final AtomicReference<MMAdView> bannerView = new AtomicReference<MMAdView>();
	private final AtomicReference<MMInterstitial> interstitialAd = new AtomicReference<MMInterstitial>();

	/**
	 * Shared by the banner and interstitial paths; each request overwrites it with the config it
	 * parsed.
	 */
	private JSONObject config;

	public static synchronized void initialize(final Activity activity) {
		// A null activity leaves the flag false, so a later call with an activity can still
		// initialize. The synchronized block plus compareAndSet let only the first successful
		// caller run the setup.
		if (activity != null && initialized.compareAndSet(false, true)) {
			if (LoggingFlags.debugEnabled.get()) {
				MMSDK.setLogLevel(1);
			} else {
				MMSDK.setLogLevel(0);
			}
			MMSDK.initialize(activity.getApplication());
		}
	}

	@Override
	public void destroy() {
		// Only drops the references; nothing is called on the dropped view or interstitial.
		bannerView.getAndSet(null);
		interstitialAd.getAndSet(null);
	}

	@Override
	public void requestInterstitialAd(
			CustomEventInterstitialListener customEventListener,
			Activity activity, String serverLabel, String serverParameter,
			MediationAdRequest mediationAdRequest, Object customEventExtra) {
		try {
			config = new JSONObject(serverParameter);
			if (AdRequestConfig.isDisabled(config)) {
				customEventListener.onFailedToReceiveAd();
				return;
			}
			// getString throws when "apId" is missing, and the catch block reports that as a
			// failed request.
			String apId = config.getString("apId");
			initialize(activity);
			MMInterstitial mmedia = new MMInterstitial(activity);
			mmedia.setMMRequest(new MMRequest());
			mmedia.setApid(apId);
			mmedia.setListener(new MMediaInterstitialListener(customEventListener));
			interstitialAd.set(mmedia);
			// An ad that is already available is reported at once. Otherwise fetch starts loading
			// and the listener wrapping customEventListener handles the result.
			if (!mmedia.isAdAvailable()) {
				mmedia.fetch();
			} else {
				customEventListener.onReceivedAd();
			}
		} catch (Exception e) {
			customEventListener.onFailedToReceiveAd();
		}
	}

	@Override
	public void showInterstitial() {
		MMInterstitial mmedia = interstitialAd.get();
		// Does nothing when no interstitial was requested or none is available yet, and it sends
		// no callback in that case.
		if (mmedia != null && mmedia.isAdAvailable()) {
			mmedia.display();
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

			boolean isSquare = config.optBoolean("square", false);
			// A config marked square accepts only the IAB_MRECT size; any other size fails before
			// the SDK is touched.
			if(isSquare && adSize != AdSize.IAB_MRECT) {
				customEventListener.onFailedToReceiveAd();
				return;
			}

			String apId = config.getString("apId");
			initialize(activity);
			MMAdView mmedia = new MMAdView(activity);
			mmedia.setApid(apId);
			mmedia.setId(MMSDK.getDefaultAdId());
			// The ad view takes its width and height from the size the mediation layer asked for.
			mmedia.setWidth(adSize.getWidth());
			mmedia.setHeight(adSize.getHeight());
			mmedia.setMMRequest(new MMRequest());
			mmedia.setListener(new MMediaBannerListener(customEventListener));
			bannerView.set(mmedia);
			mmedia.getAd();
		} catch (Exception e) {
			customEventListener.onFailedToReceiveAd();
		}
	}

}
