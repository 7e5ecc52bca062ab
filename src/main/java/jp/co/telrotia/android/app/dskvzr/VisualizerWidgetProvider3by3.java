/*
 * The base widget provider with only its own widget key, "t".
 */
package jp.co.telrotia.android.app.dskvzr;

public class VisualizerWidgetProvider3by3 extends VisualizerWidgetProvider {
    @Override
    public final String getWidgetKey() { return "t"; }
    
}
