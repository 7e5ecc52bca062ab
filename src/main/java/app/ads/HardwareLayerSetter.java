package app.ads;

import android.view.View;

public class HardwareLayerSetter implements LayerSetterCallback {
	@Override
	public final void enableHardwareLayer(BannerView2 view) {
		if (view == null) {
			return;
		}
		try {
			// Any failure leaves the view's current layer type.
			view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} catch (Exception e) {
			// Ignore
		}
	}
}
