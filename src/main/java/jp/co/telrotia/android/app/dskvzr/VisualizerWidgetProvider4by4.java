/*
 * Inherits all widget handling and changes only the key, "f".
 */
package jp.co.telrotia.android.app.dskvzr;

public class VisualizerWidgetProvider4by4 extends VisualizerWidgetProvider {
    @Override
    public final String getWidgetKey() { return "f"; }
    
}
