package app.ads;

/** Stand-in for AppLovin's ad size (AppLovinAdSize), under the name the app uses. */
public enum Theme {
    BANNER, MEDIUM_RECTANGLE, LEADERBOARD, INTERSTITIAL
}
