package app.ads;

/** Stand-in for AppLovin's click listener (AppLovinAdClickListener). */
public interface AdClickListener {
    void onClick(AdEvent ad);
}
