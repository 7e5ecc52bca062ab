/*
 * Same provider behaviour, reporting its own widget key, "o".
 */
package jp.co.telrotia.android.app.dskvzr;

public class VisualizerWidgetProvider3by4 extends VisualizerWidgetProvider {
    @Override
    public final String getWidgetKey() { return "o"; }
    
}
