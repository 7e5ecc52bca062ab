/*
 * Serves configuration through the mediation custom-event slots instead of serving ads. Each
 * request method parses the server parameter as JSON and hands it to ConfigLoader.load with the
 * activity. It then always reports onFailedToReceiveAd, so this class never delivers an ad.
 * destroy and showInterstitial do nothing.
 */
package jp.co.telrotia.android.common.am.custom;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import app.ads.ConfigLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class IntConfig implements CustomEventBanner, CustomEventInterstitial {

    @Override
    public void destroy() {
    }

    @Override
    public void requestBannerAd(CustomEventBannerListener listener,
            Activity activity, String label, String serverParameter,
            AdSize size, MediationAdRequest request, Object customEventExtra) {
        try {
            {
                new ConfigLoader();
                JSONObject params = new JSONObject(serverParameter);
                // A malformed server parameter throws JSONException before load runs, and that
                // exception is ignored.
                ConfigLoader.load(activity, params);
            }
        } catch (JSONException e) {
        } finally {
            // The finally block reports failure in every case: after a successful load, after a
            // JSONException, and before any other exception propagates.
            listener.onFailedToReceiveAd();
        }
    }

    @Override
    public void requestInterstitialAd(CustomEventInterstitialListener listener,
            Activity activity, String label, String serverParameter,
            MediationAdRequest request, Object customEventExtra) {
        try {
            {
                new ConfigLoader();
                JSONObject params = new JSONObject(serverParameter);
                ConfigLoader.load(activity, params);
            }
        } catch (JSONException e) {
        } finally {
            // Same rule as the banner path: failure is reported whether or not the config was
            // loaded.
            listener.onFailedToReceiveAd();
        }
    }

    @Override
    public void showInterstitial() {
    }
}
