/*
 * Base activity that confirms an import or export of a file and runs it in the background.
 * createDialog first offers subclasses a refusal dialog, then resolves the file from the intent.
 * After the subclass check it shows an OK/cancel dialog. OK calls startExecute, which gets the
 * subclass's model, shows a progress dialog fed by the model's listener and runs execute on a
 * BackgroundWorker. That worker lives from onCreate to onDestroy.
 */
package jp.co.telrotia.android.app.dvrmdl.models.expimp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

import app.ads.BackgroundWorker;
import app.ads.BaseDialogActivity;

public abstract class AbstractImpExpActivity extends BaseDialogActivity {
    private BackgroundWorker worker;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        worker = new BackgroundWorker();
    }

    @Override
    protected void onDestroy() {
        // Stops the worker before the activity goes away.
        worker.quit2();
        super.onDestroy();
    }

    @Override
    protected Dialog createDialog() {
        // Sets a canceled result before any dialog, so leaving without a finished run reports
        // cancel.
        setResult(RESULT_CANCELED);
        return createActionDialog();
    }

    private Dialog createActionDialog() {
        {
            // A non-null dialog from the subclass replaces the whole flow.
            final Dialog notPermitted = notPermittedDialog();
            if (null != notPermitted) {
                return notPermitted;
            }
        }

        Uri uri;
        final Intent intent = getIntent();
        if ((uri = intent.getData()) == null) {
            try {
                // Falls back to a shared stream. Any failure in this lookup is swallowed and
                // leaves uri null, which leads to invalidDialog(null).
                uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
            } catch (Exception ignore) {
            }
        }
        if (uri == null) {
            return invalidDialog(null);
        }

        final File target = new File(uri.getPath());
        // The subclass can reject the file, and the rejection dialog then receives the URI.
        if (!preBuildDialog(target)) {
            return invalidDialog(uri);
        }

        final android.content.DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    startExecute(target);
                } else {
                    dialog.cancel();
                }
            }
        };

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(android.R.string.ok, clickListener);
        builder.setNegativeButton(android.R.string.cancel, clickListener);
        // Cancel is handled by the activity itself. The negative button triggers it through
        // dialog.cancel().
        builder.setOnCancelListener(AbstractImpExpActivity.this);
        // Prevents back-key dismissal, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        postBuildDialog(builder, target);

        return builder.create();
    }

    protected void postBuildDialog(final AlertDialog.Builder builder, final File target) {
    }

    protected boolean preBuildDialog(final File target) {
        return true;
    }

    protected void startExecute(final File target) {
        final ImportExportModel model = getModel(this);
        // The target is set before execute is posted, so the model never runs without a file.
        model.setTarget(target);

        final CharSequence title = getExecuteTitle();
        final CharSequence message = getExecuteMessage();

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.show();

        model.setListener(new ExportImportListener() {
            // Records the total from onExportStart so onSuccess receives it after the run.
            private int total;

            @Override
            public void onProgress(final ImportExportModel model, final int progress) {
                progressDialog.setProgress(progress);
            }

            @Override
            public void onExportStart(final ImportExportModel model, final int totalItems) {
                total = totalItems;
                // The bar maximum is the model's reported total, and onProgress values are
                // measured against it.
                progressDialog.setMax(totalItems);
            }

            @Override
            public void onExportEnded(final ImportExportModel model, final Throwable thrown, final int processedItemCount,
                                      final int expectedItemCount, final int[] updatedItemIds) {
                // Any processed item turns the result into OK, even if the run later failed.
                if (processedItemCount > 0) setResult(RESULT_OK);
                progressDialog.dismiss();

                // Subclasses return false to keep the activity open after completion.
                if (onSuccess(model, total, processedItemCount, updatedItemIds)) {
                    AbstractImpExpActivity.this.finish();
                }
            }
        });

        final Runnable exec = new Runnable() {
            @Override
            public void run() {
                model.execute();
            }
        };
        // Runs the model on the worker instead of blocking the calling thread.
        worker.post(exec, false);
    }

    /**
     * インポート処理の完了イベント
     *
     * @param model      エクスポート/インポートモデル
     * @param totalItems モデルが処理する能力を持つ総アイテム数
     * @param items      処理を行ったアイテム数
     * @param ids        更新/作成されたデータのID
     * @return アクティビティの終了ならtrue
     */
    protected boolean onSuccess(final ImportExportModel model, final int totalItems, final int items, final int[] ids) {
        return true;
    }

    protected Dialog notPermittedDialog() {
        return null;
    }

    /**
     * Called with null when the intent has no URI, and with the URI when preBuildDialog rejects
     * the file.
     */
    protected abstract Dialog invalidDialog(final Uri data);

    protected abstract CharSequence getExecuteTitle();

    protected abstract CharSequence getExecuteMessage();

    protected abstract ImportExportModel getModel(final Context context);
}
