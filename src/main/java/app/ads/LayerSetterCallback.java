package app.ads;

/** Puts a banner view on a hardware layer. */
public interface LayerSetterCallback {
    /**
     * A single method, so an anonymous class can supply it.
     */
    void enableHardwareLayer(BannerView2 view);
}
