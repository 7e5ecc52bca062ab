/*
 * The base widget provider with only its own widget key, "k".
 */
package jp.co.telrotia.android.app.dskvzr;

public class VisualizerWidgetProvider2by4 extends VisualizerWidgetProvider {
    @Override
    public final String getWidgetKey() { return "k"; }
    
}
