/*
 * Single-method callback that receives AdEvent objects.
 */
package app.ads;

public interface AdEventSink {

    public void onEvent(AdEvent event);

}
