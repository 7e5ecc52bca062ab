/*
 * The base widget provider with only its own widget key, "s".
 */
package jp.co.telrotia.android.app.dskvzr;

public class VisualizerWidgetProviderShortcut extends VisualizerWidgetProvider {
    @Override
    public final String getWidgetKey() { return "s"; }
    
}
