/*
 * Adapts an AppEventListener to Bridge.EventSink: each onEvent call passes its name and info
 * unchanged to the listener's onAppEvent.
 */
package app.ads;

import com.google.android.gms.ads.doubleclick.AppEventListener;

public final class AppEventForwarder extends Bridge.EventSink {
    private final AppEventListener listener;

    public AppEventForwarder(AppEventListener appEventListener) {
        this.listener = appEventListener;
    }

    @Override
    public final void onEvent(String name, String info) {
        this.listener.onAppEvent(name, info);
    }
}
