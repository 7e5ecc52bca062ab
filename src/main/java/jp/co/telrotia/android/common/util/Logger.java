/*
 * Static wrappers around android.util.Log, gated by the constant DEBUG. Since DEBUG is false, the
 * d and w overloads and the dump and dSpec helpers print nothing, while both e overloads always
 * write. The multi-string d overloads join their parts only inside the DEBUG branch, so no string
 * is built when logging is off. isDevelopmentMode does not depend on DEBUG: it reads the app's own
 * version name at run time.
 */
package jp.co.telrotia.android.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * ログ情報。
 */
public class Logger {


    /**
     * Constant false: every if (DEBUG) block below is skipped, so d, w, dump and dSpec stay silent
     * until this is set to true.
     */
    private static final boolean DEBUG = false;

    private Logger() {
        // private
    }

    /**
     * Lets callers skip costly log preparation when debug output is off.
     */
    public static boolean isDebug() {
        return Logger.DEBUG;
    }

    public static void d(final String tag, final String msg) {
        if (Logger.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void d(final String tag, final String msg, final Throwable tr) {
        if (Logger.DEBUG) {
            Log.d(tag, msg, tr);
        }
    }

    /**
     * Joining happens inside the check, so callers pass pieces rather than a prebuilt string.
     */
    public static void d(final String tag, final String a, final String b) {
        if (Logger.DEBUG) {
            Log.d(tag, a + b);
        }
    }

    public static void d(final String tag, final String a, final String b,
            final String c) {
        if (Logger.DEBUG) {
            Log.d(tag, a + b + c);
        }
    }

    public static void d(final String tag, final String a, final String b,
            final String c, final String d) {
        if (Logger.DEBUG) {
            Log.d(tag, a + b + c + d);
        }
    }

    public static void w(final String tag, final String msg) {
        if (Logger.DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void w(final String tag, final String msg, final Throwable tr) {
        if (Logger.DEBUG) {
            Log.w(tag, msg, tr);
        }
    }

    /**
     * Writes whatever the value of DEBUG.
     */
    public static void e(final String tag, final String msg) {
        Log.w(tag, msg);
    }

    /**
     * Also writes whatever the value of DEBUG.
     */
    public static void e(final String tag, final String msg, final Throwable tr) {
        Log.e(tag, msg);
    }

    /**
     * 開発モードかどうか。
     * 
     * @param me この
     *            {@link Context} によるアプリケーションで "no_notice" または "demo" がバージョン名に含まれているか
     * @return 開発モードかどうか。
     */
    public static boolean isDevelopmentMode(final Context me) {
        // Flags 0 request only the basic package info, which includes versionName.
        try {
            final PackageInfo info = me.getPackageManager().getPackageInfo(
                    me.getPackageName(), 0);
            final String systemId = info.versionName;
            if (null != systemId) {
                // Plain substring test: "1.2-demo" gives true and "1.2" gives false. A null
                // version name, or a NameNotFoundException for the app's own package, falls
                // through to false.
                if (systemId.contains("no_notice") || systemId.contains("demo")) {
                    return true;
                }
            }
        } catch (final PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * 指定された {@link Bundle} が保持するすべてのデータをアプリケーションログに表示する
     * 
     * @param tag ログレコードの送信元を示すタグ
     * @param bundle 内容を確認する {@link Bundle} オブジェクト
     */
    public static void dump(final String tag, final Bundle bundle) {
        if (!Logger.isDebug()) {
            return;
        }

        // A null bundle logs both "Bundle is NULL." and "Bundle is EMPTY.", because length then
        // becomes 0.
        if (bundle == null) {
            Logger.d(tag, "Bundle is NULL.");
        }

        final int length = bundle == null ? 0 : bundle.size();
        if (length < 1) {
            Logger.d(tag, "Bundle is EMPTY.");
        } else {
            for (final String key : bundle.keySet()) {
                final Object t = bundle.get(key);
                // Null values print as "null"; others use their toString.
                Logger.d(tag, key, " = ", t == null ? "null" : t.toString());
            }
        }
    }

    /**
     * 指定された {@link AttributeSet} 中の全ての属性をアプリケーションログに表示する
     * 
     * @param tag ログレコードの送信元を示すタグ
     * @param attrs 内容を確認する {@link AttributeSet} オブジェクト
     */
    public static void dump(final String tag, final AttributeSet attrs) {
        if (!Logger.isDebug()) {
            return;
        }
        // A null set logs both the NULL and the EMPTY line, and the loop below runs zero times.
        if (attrs == null) {
            Logger.d(tag, "Attributes is NULL.");
        }

        final int count = attrs == null ? 0 : attrs.getAttributeCount();

        if (count < 1) {
            Logger.d(tag, "Attributes is EMPTY.");
        }

        for (int index = 0; index < count; index++) {
            final String name = attrs.getAttributeName(index);
            final String value = attrs.getAttributeValue(index);
            Logger.d(tag, name, " = ", value);
        }
    }

    /**
     * 指定された {@link View.MeasureSpec} モードをアプリケーションログに表示する
     * 
     * @param tag ログレコードの送信元を示すタグ
     * @param msg ログレコードの説明メッセージ
     * @param measureSpec {@link View#measure(int, int)} メソッドの引数（または {@link View#onMeasure(int, int)} メソッドが受け取る引数）
     */
    public static void dSpec(final String tag, final String msg,
            final int measureSpec) {
        if (Logger.DEBUG) {
            Logger.d(tag, msg, "[", specAsString(measureSpec), "]");
        }
    }

    /**
     * {@link View.MeasureSpec} モードを人間が読みやすい文字列、つまりモードを表す定数名に変換する
     * 
     * @param measureSpec 分析する値
     * @return 値の表す {@link View.MeasureSpec} モードの文字列表現（モードを表す定数名）
     */
    public static String specAsString(final int measureSpec) {
        // Compares the whole int with the mode constants, so only a value equal to one of them
        // matches. makeMeasureSpec(100, EXACTLY) differs from EXACTLY and gives "UNKNOWN", while
        // makeMeasureSpec(0, UNSPECIFIED) equals UNSPECIFIED, which is 0.
        switch (measureSpec) {
        case View.MeasureSpec.AT_MOST:
            return "AT_MOST";
        case View.MeasureSpec.EXACTLY:
            return "EXACTLY";
        case View.MeasureSpec.UNSPECIFIED:
            return "UNSPECIFIED";
        }
        return "UNKNOWN";
    }

}
