/*
 * Same provider behaviour, reporting its own widget key, "e".
 */
package jp.co.telrotia.android.app.dskvzr;

public class VisualizerWidgetProvider1by3 extends VisualizerWidgetProvider {
    @Override
    public final String getWidgetKey() { return "e"; }

}
