package app.ads;

/** An ad view that BannerAdHolder.destroy leaves in place. */
interface ExcludedAdView {
}
