/*
 * Shows the URL passed in the "resource" extra in a WebView, with an OK button that closes the
 * screen. Callers start it with an intent carrying EXTRA_RES; without that extra the activity
 * finishes at once. Before loading, form-data and password saving, automatic image loading,
 * script-opened windows and plugins are turned off, and JavaScript is turned on. All cookies are
 * removed and further cookies are refused. On destroy the WebView cache, disk files included, is
 * cleared.
 */
package jp.co.telrotia.android.common.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import jp.co.telrotia.android.app.dskvzr.R;

/**
 * ヘルプアクティビティです。
 */
public class HelpActivity extends Activity {
    public static final String EXTRA_RES = "resource";
    private WebView webView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.help);

        final Intent intent = this.getIntent();
        final String resource = intent == null ? null : intent
                .getStringExtra(EXTRA_RES);
        // Finishing here leaves webView null; onDestroy checks for that.
        if (resource == null) {
            this.finish();
            return;
        }

        this.webView = (WebView) this.findViewById(R.id.help_view);

        // WebViewのセキュリティ設定
        final WebSettings settings = this.webView.getSettings();
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setLoadsImagesAutomatically(false);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setPluginsEnabled(false);
        this.webView.setSoundEffectsEnabled(false);

        // クッキー対策
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        // Cookies are cleared and refused before loadUrl, so the page starts with none.
        cookieManager.setAcceptCookie(false);

        // 外部HTML表示処理
        this.webView.loadUrl(resource);

        final Button button = (Button) this.findViewById(R.id.ok_button);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                HelpActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        try {
            if (this.webView != null) {
                try {
                    this.webView.clearCache(true);
                } catch (final Exception e) {
                    // ignore.
                }
            }
        } finally {
            // super.onDestroy sits in finally so it runs even if clearing the cache fails.
            super.onDestroy();
        }
    }
}
