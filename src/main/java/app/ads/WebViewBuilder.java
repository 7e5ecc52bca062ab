/*
 * Builds an ad web view and wires in its touch listener, a web view client holding the click
 * handler and both base URLs, and a JavaScript bridge that forwards to the content listener.
 */
package app.ads;

import android.content.Context;

public final class WebViewBuilder {
  
  public static AdWebView createWebView(
      Context context, HtmlAdContent.Listener contentCallback, boolean withoutBrowser,
      String baseUrl, String superBaseUrl, AdConfig2 config) {
    final AdWebView view = new AdWebView(context, config);
    view.setOnTouchListener(
        new AdTouchListener(view, withoutBrowser));
    final AdWebView.ClickHandler ch = new AdWebView.ClickHandler(contentCallback);
    view.setWebViewClient(new AdWebViewClient(ch, view, superBaseUrl,
        baseUrl));
    final AdWebViewBridge bridge = new AdWebViewBridge(view,
        contentCallback);
    // Scripts in loaded pages reach the bridge as the global object named "mopubUriInterface".
    view.addJavascriptInterface(view.new JsInterface(bridge), "mopubUriInterface");
    return view;
  }
  
  protected static WebViewBuilder instance = new WebViewBuilder();
}
