package app.ads;

/** The video part of a rich media ad. */
public final class RichMediaVideo {
}
