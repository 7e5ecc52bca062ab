/*
 * Same provider behaviour, reporting its own widget key, "p".
 */
package jp.co.telrotia.android.app.dskvzr;

public class VisualizerWidgetProvider4by3 extends VisualizerWidgetProvider {
    @Override
    public final String getWidgetKey() { return "p"; }
    
}
