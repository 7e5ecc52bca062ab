/*
 * Inherits all widget handling and changes only the key, "g".
 */
package jp.co.telrotia.android.app.dskvzr;

public class VisualizerWidgetProvider1by4 extends VisualizerWidgetProvider {
    @Override
    public final String getWidgetKey() { return "g"; }

}
