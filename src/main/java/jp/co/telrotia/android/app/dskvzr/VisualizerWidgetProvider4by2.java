/*
 * The base widget provider with only its own widget key, "l".
 */
package jp.co.telrotia.android.app.dskvzr;

public class VisualizerWidgetProvider4by2 extends VisualizerWidgetProvider {
    @Override
    public final String getWidgetKey() { return "l"; }
    
}
