package app.ads;

/** The interstitial page of a rich media ad. */
public final class RichMediaInterstitial {
}
