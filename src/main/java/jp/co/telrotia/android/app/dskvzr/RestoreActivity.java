/*
 * Fills in the restore-specific parts of the shared import/export activity: an ImportModel as the
 * model, restore titles and messages, a readability check on the chosen file, a permission gate
 * and the error and completion dialogs. When at least one item was restored it broadcasts a
 * refresh intent, limited to the reported widget ids when there are any. It then shows a count
 * summary whose dismissal finishes the activity. Dialogs that cancel report to this activity as
 * their cancel listener.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import jp.co.telrotia.android.app.dvrmdl.models.expimp.AbstractImpExpActivity;
import jp.co.telrotia.android.app.dvrmdl.models.expimp.ImportExportModel;
import jp.co.telrotia.android.app.dvrmdl.models.expimp.ImportModel;

import app.ads.RefreshClickListener;

/**
 * リストア.
 */
public class RestoreActivity extends AbstractImpExpActivity {

    @Override
    protected Dialog invalidDialog(Uri targetUri) {
        // エラーダイアログの表示
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(R.string.error_title);
        // A null URI gets a generic invalid-parameter text; otherwise the URI's path is placed
        // into the restore-error text.
        builder.setMessage(targetUri == null ? //
                getString(R.string.invalid_param)
                :
                getString(R.string.a0018_rstrerr, targetUri.getPath())
        );
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel rather than dismiss, so the cancel listener set below runs on OK as well
                // as on back.
                dialog.cancel();
            }
        });
        builder.setOnCancelListener(this);
        return builder.create();
    }

    @Override
    protected boolean onSuccess(ImportExportModel imp, //
            int totalCount, //
            int successCount, //
            int[] ids) {
        // Nothing is broadcast when no item was restored.
        if (successCount > 0) {
            // テーマ変更を通知し画面更新を行う.
            RefreshClickListener refresh = new RefreshClickListener(this);
            // The all-theme argument is fixed to false here, where RestoreReceiver reads it from a
            // stored setting.
            Intent intent = //
            RefreshClickListener.createRefreshIntent(this, //
                    false);
            // 対象ウィジェットIDが取得出来た場合だけ対象とする.
            if (ids != null) {
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            }
            sendBroadcast(intent);
        }

        // 終了ダイアログ表示.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(R.string.a0018_rstr_title);
        // The format gets the success count first and the total second, for example 3 then 5.
        builder.setMessage(getString(R.string.a0018_rstr_done, //
                successCount, totalCount));
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setCancelable(false);
        Dialog dialog = builder.create();
        // Because the dialog is not cancelable, OK is the only way to close it, and closing
        // finishes the activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                RestoreActivity.this.finish();
            }
        });
        dialog.show();
        return false;
    }

    @Override
    protected boolean preBuildDialog(File targetFile) {
        // 存在, 読込可能かチェックする.
        return targetFile.exists() && targetFile.canRead();
    }

    @Override
    protected void postBuildDialog(AlertDialog.Builder builder, File targetFile) {
        // タイトル表示.
        builder.setTitle(R.string.a0018_rstr_title);
        // ファイルパス & 警告表示.
        StringBuilder b = new StringBuilder(getString(R.string.a0018_rstr_message, //
                targetFile.getPath()));
        // The backup note is appended directly after the formatted path text, with no separator
        // added here.
        b.append(getString(R.string.a0018_bkup_info));
        builder.setMessage(b.toString());
    }

    @Override
    protected ImportExportModel getModel(Context context) {
        return new ImportModel(context);
    }

    @Override
    protected CharSequence getExecuteMessage() {
        return getString(R.string.a0018_rstr_exec_mesg);
    }

    @Override
    protected CharSequence getExecuteTitle() {
        return getString(R.string.a0018_rstr_title);
    }

    @Override
    protected Dialog notPermittedDialog() {
        // Null means no denial dialog: restoring passes when the user setting allows it, or when
        // the calling activity belongs to this package. getCallingActivity is non-null only for a
        // start made for a result, as RestoreFileListActivity does.
        if (ImportModel.permittedByUserSetting(this)) {
            return null;
        }
        ComponentName component = getCallingActivity();
        if (component != null) {
            String packageName = getPackageName();
            if (packageName.equals(component.getPackageName())) {
                return null;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(R.string.a0018_rstr_title);
        final DialogInterface.OnClickListener cancelOnClickListener//
        = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        };
        builder.setMessage(getString(R.string.a0018_restore_denied, //
                getString(R.string.zaa0005_title_accept_restore)));
        builder.setPositiveButton(android.R.string.ok, //
                cancelOnClickListener);
        builder.setOnCancelListener(this);
        return builder.create();
    }
}
