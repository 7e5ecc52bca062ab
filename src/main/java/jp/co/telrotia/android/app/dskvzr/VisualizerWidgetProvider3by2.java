/*
 * Inherits all widget handling and changes only the key, "j".
 */
package jp.co.telrotia.android.app.dskvzr;

public class VisualizerWidgetProvider3by2 extends VisualizerWidgetProvider {
    @Override
    public final String getWidgetKey() { return "j"; }
    
}
