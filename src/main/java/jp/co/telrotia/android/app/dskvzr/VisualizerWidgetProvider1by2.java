/*
 * The base widget provider with only its own widget key, "b".
 */
package jp.co.telrotia.android.app.dskvzr;

public class VisualizerWidgetProvider1by2 extends VisualizerWidgetProvider {
    @Override
    public final String getWidgetKey() { return "b"; }

}
