/*
 * Adapts the AdBuddiz SDK to the mediation interstitial custom event by driving the SDK's
 * controller and ad manager singletons directly. requestInterstitialAd throttles requests with the
 * shared static counter, primes the controller with the activity and an ad refresh or update, and
 * reports success without loading any ad. showInterstitial then runs the SDK's own chain of checks
 * and reports each failure to an AdBuddizDelegate. If every check passes, it starts the ad
 * activity and records that in a flag the delegate also holds. That flag alone decides whether the
 * screen is reported as shown and whether the counter is reset.
 */
package jp.co.telrotia.android.common.am.custom;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.purplebrain.adbuddiz.sdk.Ad;
import com.purplebrain.adbuddiz.sdk.AdBuddizActivity;
import com.purplebrain.adbuddiz.sdk.AdController;
import com.purplebrain.adbuddiz.sdk.AdError;
import com.purplebrain.adbuddiz.sdk.AdManager;
import com.purplebrain.adbuddiz.sdk.AdResources;
import com.purplebrain.adbuddiz.sdk.AdSelector;
import com.purplebrain.adbuddiz.sdk.AdvertisingId;
import com.purplebrain.adbuddiz.sdk.CacheConfig;
import com.purplebrain.adbuddiz.sdk.DeviceIds;
import com.purplebrain.adbuddiz.sdk.DeviceInfo;
import com.purplebrain.adbuddiz.sdk.UpdatePolicy;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.ads.AdBuddizDelegate;

public class AdBuddiz implements CustomEventInterstitial {

	private CustomEventInterstitialListener interstitialListener;

	/**
	 * Static and public, so it is shared by every instance and can be changed from outside this
	 * class; showInterstitial resets it to zero once an ad activity has been started.
	 */
	public static final AtomicInteger requestCount = new AtomicInteger();

	@Override
	public void destroy() {}

	@Override
	public void requestInterstitialAd(
			CustomEventInterstitialListener customEventListener,
			Activity activity, String serverLabel, String serverParameter,
			MediationAdRequest mediationAdRequest, Object customEventExtra) {
		try {	
			// Build.VERSION.SDK is a string, so a value that does not parse as an integer is
			// caught below and treated as a failure, the same as an API level below 8.
			if(Integer.parseInt(Build.VERSION.SDK) < 8) {
				customEventListener.onFailedToReceiveAd();
				return;
			}
		} catch(Exception e) {
			customEventListener.onFailedToReceiveAd();
			return;
		}
		// Kept for showInterstitial, which reports onPresentScreen and onDismissScreen to the
		// listener from the most recent request.
		interstitialListener = customEventListener;
		// When the count is zero the request goes through and the counter is left unchanged. From
		// 1 upward each call adds one: 1 through 4 fail, and 5 becomes 6 and goes through. If
		// another thread changed the value in between, compareAndSet leaves it as it is.
		int count = requestCount.get();
		if(count > 0) {
			requestCount.compareAndSet(count, count + 1);
			// only requests on a multiple of five go through
			if(count % 5 != 0) {
				customEventListener.onFailedToReceiveAd();
				return;
			}
		}
		AdController controller = AdController.getInstance();
		try {
			controller.activity = activity;
			// On SDK level 7 and up this asks the ad manager to refresh or update its ads, so they
			// can be ready when showInterstitial selects one; any error here is swallowed.
			if (DeviceInfo.getSdkVersion() >= 7) {
				if (UpdatePolicy.needsRefresh()) {
					AdManager.getInstance().refresh();
				} else {
					AdManager.getInstance().update();
				}
			}
		} catch (Throwable t) {}
		// This is a separate try block, so a failure while refreshing or updating still leaves the
		// controller marked initialized, and showInterstitial requires that mark.
		try {
			controller.activity = activity;
			controller.initialized = true;
		} catch (Throwable t) {}
		// Success is reported without checking for an ad; a missing ad only shows up later, as a
		// failure passed to the delegate in showInterstitial.
		customEventListener.onReceivedAd();
	}

	@Override
	public void showInterstitial() {
		final AtomicBoolean isAdDisplayed = new AtomicBoolean(false);
		AdController controller = AdController.getInstance();
		// A new delegate is set on each call, so it is never null inside this method, including in
		// the catch blocks, which call it without a check.
		controller.delegate = new AdBuddizDelegate(this, isAdDisplayed);
		try {	
			if (DeviceInfo.getSdkVersion() < 7) {
				if (controller.delegate != null) {
					controller.delegate.onFailToShowAd("Default", AdError.Code.UNSUPPORTED_ANDROID_SDK);
				}
			} else if (controller.activity != null && controller.initialized) {
				AdError.Code blockingError = AdManager.getInstance().getBlockingError();
				if (blockingError != null) {
					new StringBuilder("failToLoadAd : ").append(blockingError);
					if (controller.delegate != null) {
						controller.delegate.onFailToShowAd("Default", blockingError);
					}
				} else {
					Context context = controller.activity;
					boolean connected;
					// Any result other than PERMISSION_GRANTED means the permission is missing.
					if (AdController.getInstance().activity
							.checkCallingOrSelfPermission(new StringBuilder("android.permission.")
							.append("ACCESS_NETWORK_STATE").toString()) != PackageManager.PERMISSION_GRANTED) {
						// without the permission the network is assumed to be available
						connected = true;
					} else {
						// With the permission granted, the device counts as connected only when an
						// active network exists and is connected; a missing connectivity service
						// counts as offline.
						ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
						if (connectivityManager != null) {
							NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
							connected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
						} else {
							connected = false;
						}
					}
					if (!connected) {
						new StringBuilder("failToLoadAd : ").append(AdError.Code.NO_NETWORK_AVAILABLE);
						if (controller.delegate != null) {
							controller.delegate.onFailToShowAd("Default", AdError.Code.NO_NETWORK_AVAILABLE);
						}
					} else if (AdManager.getInstance().isPlacementBlocked("Default")) {
						new StringBuilder("failToLoadAd : ").append(AdError.Code.PLACEMENT_BLOCKED);
						if (controller.delegate != null) {
							controller.delegate.onFailToShowAd("Default", AdError.Code.PLACEMENT_BLOCKED);
						}
					} else {
						Activity activity = controller.activity;
						boolean trackable;
						// If an advertising ID is available the user is trackable. Otherwise the
						// Android ID must be longer than 6 characters, and the listed ID also
						// needs a MAC address longer than 6 characters, read under the Wi-Fi state
						// permission.
						if (!AdvertisingId.isAvailable(activity)) {
							String androidId = DeviceIds.getAndroidId(activity);
							if (androidId == null || androidId.length() <= 6) {
								trackable = false;
							} else if ("9774d56d682e549c".equals(androidId)) {
								// this Android ID alone is not accepted, the MAC address is needed as well
								if (activity.checkCallingOrSelfPermission(new StringBuilder("android.permission.")
										.append("ACCESS_WIFI_STATE").toString()) != PackageManager.PERMISSION_GRANTED) {
									trackable = false;
								} else if (DeviceIds.getMacAddress(activity) == null
										|| DeviceIds.getMacAddress(activity).length() <= 6) {
									trackable = false;
								} else {
									trackable = true;
								}
							} else {
								trackable = true;
							}
						} else {
							trackable = true;
						}
						if (!trackable) {
							new StringBuilder("failToLoadAd : ").append(AdError.Code.NO_TRACKING_AVAILABLE_FOR_THIS_USER);
							if (controller.delegate != null) {
								controller.delegate.onFailToShowAd("Default", AdError.Code.NO_TRACKING_AVAILABLE_FOR_THIS_USER);
							}
						} else {
							// Each of the two failures below also calls update, so a later show
							// may find ads that were not available or cached this time.
							Ad ad = AdSelector.selectAd(AdSelector.getAvailableAds());
							if (ad == null) {
								AdManager.getInstance().update();
								new StringBuilder("failToLoadAd : ").append(AdError.Code.NO_MORE_AVAILABLE_ADS);
								if (controller.delegate != null) {
									controller.delegate.onFailToShowAd("Default", AdError.Code.NO_MORE_AVAILABLE_ADS);
								}
							} else if (!AdResources.isReady(controller.activity, ad, CacheConfig.getInstance())) {
								AdManager.getInstance().update();
								new StringBuilder("failToLoadAd : ").append(AdError.Code.NO_MORE_AVAILABLE_CACHED_ADS);
								if (controller.delegate != null) {
									controller.delegate.onFailToShowAd("Default", AdError.Code.NO_MORE_AVAILABLE_CACHED_ADS);
								}
							} else {
								Intent intent = new Intent(controller.activity, AdBuddizActivity.class);
								intent.putExtra("ad", ad.content);
								intent.putExtra("placement", "Default");
								controller.activity.startActivity(intent);
								// The flag is set only after startActivity returns; an
								// ActivityNotFoundException skips it and is reported as a missing
								// manifest entry instead.
								isAdDisplayed.set(true);
							}
						}
					}
				}
			} else if (controller.delegate != null) {
				controller.delegate.onFailToShowAd("Default", AdError.Code.SDK_INCORRECTLY_INSTALLED);
			}
		} catch (ActivityNotFoundException e) {
			new StringBuilder("failToLoadAd : ").append(AdError.Code.MISSING_ADBUDDIZ_ACTIVITY_IN_MANIFEST);
			controller.delegate.onFailToShowAd("Default", AdError.Code.MISSING_ADBUDDIZ_ACTIVITY_IN_MANIFEST);
		} catch (Throwable t) {
			new StringBuilder("failToLoadAd : ").append(AdError.Code.EXCEPTION_RAISED);
			controller.delegate.onFailToShowAd("Default", AdError.Code.EXCEPTION_RAISED);
		}
		// The flag is set once the ad activity has been started; only then is the screen reported
		// shown and the count reset.
		if (isAdDisplayed.get()) {
			interstitialListener.onPresentScreen();
			requestCount.set(0);
		}
		// Dismissal is reported on every path, right after the activity start call returns and not
		// when the ad activity closes.
		interstitialListener.onDismissScreen();
	}

}
