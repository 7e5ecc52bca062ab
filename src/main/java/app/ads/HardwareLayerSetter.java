package app.ads;

public class HardwareLayerSetter implements LayerSetterCallback {
	@Override
	public final void enableHardwareLayer(BannerView2 view) {
		if (view == null) {
			return;
		}
		try {
			// Layer type 2 is View.LAYER_TYPE_HARDWARE; any failure leaves the view's current
			// layer type.
			view.setLayerType(2, null);
		} catch (Exception e) {
			// Ignore
		}
	}
}
