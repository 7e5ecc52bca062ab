/*
 * Receives grid layout values as int extras, stores them in the private "sconf" preferences and
 * shows a dialog describing the result, finishing when OK is pressed. onCreate decides the status
 * and always sets RESULT_OK; onResume turns the status into a message. Missing extras, or a
 * missing or negative top, bottom, left or right value, give the no-data status and store nothing.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

/**
 * マス目設定を受け取る.
 */
public class SConfigActivity extends Activity implements DialogInterface.OnClickListener {

    /** 結果ステータス: 正常. */
    private static final int STATUS_NORMAL = 0;
    /** 結果ステータス: データ無し. */
    private static final int STATUS_NODATA = 1;
    /** 結果ステータス: 隙間あり. */
    private static final int STATUS_GAP = 2;
    /** 結果ステータス: 重なりあり. */
    private static final int STATUS_OVERLAP = 3;

    /** 結果ステータス. */
    private int resultStatus = STATUS_NODATA;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // 先に作成.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.i014_empty);
        // Intent取得.
        Intent intent = getIntent();
        // extras is assigned inside the condition, so it is non-null past this check.
        Bundle extras;
        if (intent == null || //
                (extras = intent.getExtras()) == null) {
            // null.
            resultStatus = STATUS_NODATA;
            setResult(RESULT_OK);
            return;
        }
        // 項目を作成.
        String[] configKey = new String[] { //
                "top", //
                "bottom", //
                "left", //
                "right", //
                "hPadding", //
                "wPadding", //
                "cols", //
                "rows"
        };
        // -1 marks a missing key, so any negative edge value counts as missing.
        final int defVal = -1;
        // 結果取得.
        int[] values = new int[configKey.length];
        for (int i = 0; i < configKey.length; i++) {
            String key = configKey[i];
            int val = extras.getInt(key, defVal);
            // 上下左右の値が無い場合は保存しない.
            if (i <= 3 && //
                    val < 0) {
                // Stops at the first bad edge value, before anything is written.
                resultStatus = STATUS_NODATA;
                setResult(RESULT_OK);
                return;
            }
            // Padding, cols and rows keep -1 when absent and are stored as such.
            values[i] = val;
            continue;
        }
        // 隙間判定.
        int hPadding = values[4];
        // Examples: paddings 2 and 3 give overlap, 5 and -1 give gap because overlap needs both
        // positive, 0 and 0 give normal, and an absent padding read as -1 gives gap.
        int wPadding = values[5];

        SharedPreferences prefs = getSharedPreferences("sconf", //
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < configKey.length; i++) {
            editor.putInt(configKey[i], values[i]);
        }
        // commit writes synchronously before the status is worked out.
        editor.commit();

        // 正常データ判定.
        if (hPadding > 0 && //
                wPadding > 0) {
            // 重なりがある場合.
            resultStatus = STATUS_OVERLAP;
        } else if (hPadding < 0 || //
                wPadding < 0) {
            // 隙間がある場合.
            resultStatus = STATUS_GAP;
        } else {
            // No padding.
            resultStatus = STATUS_NORMAL;
        }
        // 常に成功コード.
        setResult(RESULT_OK);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Alert.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The neutral button routes to onClick, which closes the dialog and finishes.
        builder.setNeutralButton(getString(android.R.string.ok), //
                this);
        builder.setIcon(R.drawable.aappicon);
        // Not cancelable, so back cannot close the dialog without finishing.
        builder.setCancelable(false);
        builder.setTitle(R.string.zaa0010_title);
        int resId;
        switch (resultStatus) {
        case STATUS_GAP: // 「隙間」あり.
            resId = R.string.zaa0010_has_gap;
            break;
        case STATUS_OVERLAP: // 「重なり」あり.
            resId = R.string.zaa0010_has_overlap;
            break;
        case STATUS_NODATA: // データ無し.
            resId = R.string.zaa0010_no_data;
            break;
        // The normal status, or any unlisted value, shows the default message.
        default: // 通常.
            resId = R.string.zaa0010_mesg;
            break;
        }
        builder.setMessage(resId);

        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * ダイアログを閉じて終了する.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
                // ignored.
            }
        }
        finish();
    }
}
