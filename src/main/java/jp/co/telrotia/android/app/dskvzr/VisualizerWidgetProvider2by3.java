/*
 * Inherits all widget handling and changes only the key, "i".
 */
package jp.co.telrotia.android.app.dskvzr;

public class VisualizerWidgetProvider2by3 extends VisualizerWidgetProvider {
    @Override
    public final String getWidgetKey() { return "i"; }
    
}
