/*
 * Callback that receives the visualizer activity once it is ready.
 */
package app.ads;

import jp.co.telrotia.android.app.dskvzr.DesktopVisualizerActivity;

public interface ActivityCallback {
	public abstract void onVisualizerReady(DesktopVisualizerActivity activity);
}
