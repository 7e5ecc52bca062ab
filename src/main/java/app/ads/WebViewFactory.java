/*
 * createWebView builds an AdWebView from the given config. It gives the view a touch listener that
 * is told whether it runs full screen. Its client wraps the callback in the view's adapter,
 * together with the class name and URL.
 */
package app.ads;

import android.content.Context;

/**
 * Builds web views with their touch listener and web view client.
 */
public final class WebViewFactory
{
	protected static WebViewFactory instance = new WebViewFactory();

	public static AdWebView createWebView( Context context, NetworkRequest callback, boolean isFullScreen, String url, String sclassName, AdConfig2 adConfig ) {
		AdWebView webview = new AdWebView( context, adConfig );

		webview.setOnTouchListener( new WebViewTouchListener( webview, isFullScreen ) );
		webview.setWebViewClient( new AdWebViewClient( new AdWebView.CallbackAdapter( callback ), webview, sclassName, url ) );

		return webview;
	}
}
