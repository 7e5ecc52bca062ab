/*
 * The base widget provider with only its own widget key, "a".
 */
package jp.co.telrotia.android.app.dskvzr;

public class VisualizerWidgetProvider2by1 extends VisualizerWidgetProvider {
    @Override
    public final String getWidgetKey() { return "a"; }
    
}
