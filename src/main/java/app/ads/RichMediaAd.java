/*
 * Mutable rich-media ad record whose public fields are set directly by callers; getType reports
 * the type field and toString prints all five fields.
 */
package app.ads;

public final class RichMediaAd implements RichMediaItem {

    public long timestamp;
    public int type;
    public int animation;
    public RichMediaVideo video;
    public RichMediaInterstitial interstitial;

    @Override
    public final int getType() {
        return type;
    }

    @Override
    public final String toString() {
        return "RichMediaAD [timestamp=" + timestamp + ", type=" + type
                + ", animation=" + animation + ", video=" + video
                + ", interstitial=" + interstitial + "]";
    }
}
