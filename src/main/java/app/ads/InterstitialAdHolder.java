/*
 * Wraps a single interstitial ad for an ad unit, using either the publisher variant or the plain
 * variant. create picks the publisher variant when the unit id starts with "/" and the plain one
 * otherwise, so for a holder from create exactly one of the two public fields is non-null. load
 * then builds an empty request of the matching type and starts loading on whichever ad is set.
 */
package app.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public final class InterstitialAdHolder {
  
  public final InterstitialAd interstitialAd;
  
  public final PublisherInterstitialAd publisherAd;
  
  private InterstitialAdHolder(
      PublisherInterstitialAd publisherAd, InterstitialAd interstitialAd) {
    this.interstitialAd = interstitialAd;
    this.publisherAd = publisherAd;    
  }
  
  public static InterstitialAdHolder create(Activity activity, String adUnit) {
    // Returns null instead of a holder when an input is missing or the activity is finishing, so
    // callers must null-check.
    if (activity == null || adUnit == null || activity.isFinishing()) {
      return null;
    }
    PublisherInterstitialAd publisherAd = null;
    // For example, "/1234/unit" gets a publisher ad, while an id without a leading slash gets the
    // plain ad.
    if (adUnit.startsWith("/")) {
      publisherAd = new PublisherInterstitialAd(activity);
    }
    InterstitialAd interstitialAd = null;
    if (publisherAd == null) {
      interstitialAd = new InterstitialAd(activity);
    }
    if (interstitialAd != null) {
      interstitialAd.setAdUnitId(adUnit);
    } else {
      publisherAd.setAdUnitId(adUnit);
    }
    return new InterstitialAdHolder(publisherAd, interstitialAd);    
  }
  
  public final void load() {
    final InterstitialAd naInterstiAd = this.interstitialAd;
    // The fields are exclusive, so returning after the plain ad loads keeps a request from going
    // to both.
    if (naInterstiAd != null) {
      final AdRequest request = new AdRequest.Builder().build();
      naInterstiAd.loadAd(request);
      return;
    }
    final PublisherInterstitialAd pubInterstiAd = this.publisherAd;
    if (pubInterstiAd != null) {
      final PublisherAdRequest request = new PublisherAdRequest.Builder().build();
      pubInterstiAd.loadAd(request);
    }
  }

}
