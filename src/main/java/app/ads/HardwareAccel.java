/*
 * Keeps one shared instance that turns on a hardware layer for a banner view through a
 * HardwareLayerSetter.
 */
package app.ads;

/** Hardware acceleration of the InMobi banner view. */
public final class HardwareAccel {
    private static final HardwareAccel INSTANCE = new HardwareAccel();

    private final LayerSetterCallback setter = new HardwareLayerSetter();

    public static HardwareAccel getInstance() {
        return INSTANCE;
    }

    public void enable(BannerView2 view) {
        setter.enableHardwareLayer(view);
    }
}
