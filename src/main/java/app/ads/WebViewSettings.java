/*
 * Applies app cache, database, DOM storage and zoom settings to the given WebSettings, placing the
 * app cache in the context's cache directory.
 */
package app.ads;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * WebViewのキャッシュや何かの設定をします。
 */
public final class WebViewSettings {

    /**
     * WebViewの設定をします。
     */
    public static void configure(Context cntxt, WebSettings settings) {
        {
            // キャッシュの配置場所を設定する
            settings.setAppCachePath(cntxt.getCacheDir().getAbsolutePath());

            // 最大サイズを0に設定
            settings.setAppCacheMaxSize(0);
            // キャッシュを有効にする
            settings.setAppCacheEnabled(true);
        }
        {
            // Database storage goes to a named file under the app's database directory.
            settings.setDatabasePath(cntxt.getDatabasePath("com.google.android.gms.ads.db").getAbsolutePath());
            settings.setDatabaseEnabled(true);
            settings.setDomStorageEnabled(true);
            // Pinch zoom stays available while the on-screen zoom buttons are hidden.
            settings.setDisplayZoomControls(false);
            settings.setBuiltInZoomControls(true);
            settings.setSupportZoom(true);
        }
    }

}
