package jp.co.telrotia.android.app.dvrmdl.models.expimp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.telrotia.android.app.dskvzr.R;

import app.ads.IntentUtils;
import app.ads.LinkExtractor;
import app.ads.PlatformFactory;

/**
 * Intent ショートカット/ウィジェットのセキュリティ状態をチェックする.
 */
public class SafeIntentVerifier {

    /**
     * Intent の検証が必要かどうかを確認する.
     * @param intent Intent
     * @return 検証が必要ならtrue
     */
    public static boolean needsVerify(Intent intent) {
        if (intent == null) {
            return false;
        }
        // The flag lives as a boolean "unsafe" extra on the intent itself, so it travels with the
        // intent wherever the intent goes.
        return intent.getBooleanExtra("unsafe", false);
    }

    /**
     * Intent が危険であることを記録して、{@link #needsVerify(Intent)} の結果を変更する.
     * @param intent Intent
     * @param unsafe 変更後の状態
     * 
     * @sa SafeIntentVerifier#needsVerify
     */
    public static void setNeedsVerify(Intent intent, boolean unsafe) {
        if (intent == null) {
            return;
        }
        if (unsafe) {
            intent.putExtra("unsafe", true);
        } else {
            // Clearing removes the extra rather than storing false, so needsVerify falls back to
            // its default of false.
            intent.removeExtra("unsafe");
        }
    }

    /**
     * Intent が危険をもつかチェックする.
     * <p>
     * Intent の startActivity の前にこのメソッドをもちいてリスクが無いことを確認できる。<br> 
     * </p>
     * <p>正常なIntentでも特定の意図で使用されると警告を含むためすでに確認済みかどうかは{@link #needsVerify(Intent)}で別途確認する。</p>
     * @param context コンテキスト
     * @param intent ショートカットIntent
     * @param listener コールバック
     */
    public static void verifySafety(Context context, Intent intent, VerifierListener listener) {

        // With a null intent or listener nothing is checked and no callback fires, so the caller
        // cannot tell "safe" apart from "skipped".
        if (intent == null || listener == null) {
            return;
        }

        // The shortcut's inner intent is what gets checked, not the outer intent; the outer intent
        // is what is passed back to the listener.
        Intent action = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        if (action == null) {
            return;
        }

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> handler = pm.queryIntentActivities(action, 0);
        // An intent that no activity can handle is not reported at all.
        if (handler == null || handler.size() <= 0) {
            return;
        }

        // Both checks run independently, so a single intent can trigger both callbacks.
        if (IntentUtils.isCallPrivileged(action)) {
            listener.onUnsafeCallIntent(intent, action.getDataString());
        }

        String uri = action.getDataString();
        if (LinkExtractor.firstLink(uri) != null) {
            listener.onUnsafeLinkIntent(intent, uri);
        }
    }

    /**
     * 危険なIntentを検出したときのリスナ.
     * @see #verifySafety
     */
    public interface VerifierListener {

        /**
         * The verifier found an unsafe call intent.
         * @param source Source intent
         * @param intentUri {@link Intent#getDataString()}
         */
        public void onUnsafeCallIntent(Intent source, String intentUri);

        /**
         * The verifier found a link intent has link(s).
         * @param source Source intent
         * @param intentUri {@link Intent#getDataString()}
         */
        public void onUnsafeLinkIntent(Intent source, String intentUri);
    }

    /**
     * 危険な電話Intentの警告ダイアログを生成する.
     * @param context Activity
     * @return ダイアログ
     * <p>
     * ダイアログは使い回しを想定している。ダイアログのメッセージなどを設定するには {@link #prepareUnsafeCallWarning(AlertDialog, String)} を使う。
     * </p>
     */
    public static Dialog createUnsafeCallWarning(final Context context) {
        // The message starts empty on purpose; the dialog is meant to be reused and filled by
        // prepareUnsafeCallWarning before each show.
        final AlertDialog.Builder builder = PlatformFactory.getPlatform().createDialog(
            context, 102);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(R.string.conf_title);
        builder.setMessage("");
        builder.setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }

    /**
     * {@link #createUnsafeCallWarning(Context)} で生成したダイアログにメッセージをセットする.
     * @param dialog {@link #createUnsafeCallWarning(Context)} で生成したダイアログ
     * @param intentUri Intentのリンク
     */
    public static void prepareUnsafeCallWarning(AlertDialog dialog, String intentUri) {
        Context context = dialog.getContext();
        dialog.setMessage(context.getString(
            R.string.a0018_unsafe_call_message,
            context.getString(R.string.a001_dial_desc),
            intentUri));
    }

    /**
     * 危険なリンクのウォーニングダイアログを生成する.
     * @param context Activity
     * @param linkRef コピーするリンク
     * @return ダイアログ
     * @note このダイアログは使いまわすことを想定している。ダイアログのカスタマイズは{@link #prepareUnsafeLinkWarning(AlertDialog, String)}を用いる。
     */
    public static Dialog createUnsafeLinkWarning(final Context context,
        final AtomicReference<String> linkRef) {

        DialogInterface.OnClickListener copyAction = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only OK copies the link. The link is read when the button is clicked, so the
                // caller must update linkRef before showing the dialog.
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    return;
                }
                String uri = linkRef.get();
                if (TextUtils.isEmpty(uri)) {
                    return;
                }
                PlatformFactory.getPlatform().showMessage(context, "Link", uri);
            }
        };

        final AlertDialog.Builder builder = PlatformFactory.getPlatform().createDialog(
            context, 102);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(R.string.conf_title);
        builder.setMessage("");
        builder.setPositiveButton(android.R.string.ok, copyAction);
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

    /**
     * {@link #createUnsafeLinkWarning(Context, AtomicReference)} で生成したダイアログにメッセージをセットする.
     * @param dialog {@link #createUnsafeLinkWarning(Context, AtomicReference)} で生成したダイアログ
     * @param intentUri Intentのリンク
     */
    public static void prepareUnsafeLinkWarning(AlertDialog dialog, String intentUri) {
        Context context = dialog.getContext();
        dialog.setMessage(context.getString(R.string.a0018_unsafe_link_message, intentUri));
    }
}
