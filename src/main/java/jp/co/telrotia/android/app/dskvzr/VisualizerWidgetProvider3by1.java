/*
 * Same provider behaviour, reporting its own widget key, "h".
 */
package jp.co.telrotia.android.app.dskvzr;

public class VisualizerWidgetProvider3by1 extends VisualizerWidgetProvider {
    @Override
    public final String getWidgetKey() { return "h"; }
    
}
