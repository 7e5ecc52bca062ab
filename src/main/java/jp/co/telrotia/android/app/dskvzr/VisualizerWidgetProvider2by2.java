/*
 * Same provider behaviour, reporting its own widget key, "d".
 */
package jp.co.telrotia.android.app.dskvzr;

public class VisualizerWidgetProvider2by2 extends VisualizerWidgetProvider {
    @Override
    public final String getWidgetKey() { return "d"; }
    
}
