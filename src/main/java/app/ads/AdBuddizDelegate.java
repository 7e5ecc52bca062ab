package app.ads;

import com.purplebrain.adbuddiz.sdk.AdController;
import com.purplebrain.adbuddiz.sdk.AdError;

import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.telrotia.android.common.am.custom.AdBuddiz;

/**
 * The app's AdBuddiz delegate for one show. A failure to show starts the request throttling
 * (AdBuddiz.requestCount); the displayed flag stays as it is.
 */
public final class AdBuddizDelegate implements AdController.Delegate {

    public AdBuddizDelegate(AdBuddiz adapter, AtomicBoolean displayed) {
    }

    @Override
    public void onFailToShowAd(String placement, AdError.Code code) {
        // compareAndSet moves the count only from 0 to 1, so repeated failures do not advance
        // throttling that is already under way.
        AdBuddiz.requestCount.compareAndSet(0, 1);
    }
}
