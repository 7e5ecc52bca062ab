/*
 * Inherits all widget handling and changes only the key, "c".
 */
package jp.co.telrotia.android.app.dskvzr;

public class VisualizerWidgetProvider4by1 extends VisualizerWidgetProvider {
    @Override
    public final String getWidgetKey() { return "c"; }
    
}
