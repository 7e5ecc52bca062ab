/*
 * Implements JsBridge on an AdWebView created in the constructor. URLs and events are sent through
 * the view's loadUrl. Named handlers and the ready callback are stored on the view's events
 * object.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.internal.ak;
import com.google.android.gms.internal.dx;

import org.json.JSONObject;

public final class WebViewJsBridge implements JsBridge {
    private final AdWebView webView;

    public WebViewJsBridge(Context context, dx versionInfo) {
        this.webView = AdWebView.create(context, new ak(), false, false, null, versionInfo);
    }

    @Override
    public final void loadUrl(String url) {
        this.webView.loadUrl(url);
    }

    @Override
    public final void registerHandler(String name, ResultCallback handler) {
        this.webView.events.handlers.put(name, handler);
    }

    @Override
    public final void dispatchEvent(String function, JSONObject data) {
        // For example, dispatchEvent("onAd", {"a":1}) loads javascript:onAd({"a":1});
        this.webView.loadUrl(new StringBuilder("javascript:").append(function).append("(").append(data.toString()).append(");").toString());
    }

    @Override
    public final void setReadyListener(final JsBridge.BridgeListener listener) {
        // Replaces any earlier load listener, so only the most recent listener receives onReady.
        this.webView.events.loadListener = new WebViewEvents.LoadListener() {
            @Override
            public final void onLoaded(AdWebView view) {
                listener.onReady();
            }
        };
    }

    @Override
    public final void unregisterHandler(String name) {
        // Stores null under the name instead of removing the map entry.
        this.webView.events.handlers.put(name, null);
    }
}
