/*
 * Offers to copy a file the app was asked to open, but may not read in place, into an "exported"
 * folder beside the backup directory, then returns the copy's file URI. createCopyIntent returns
 * null when StorageUriChecker allows the URI. Otherwise it returns an intent for this activity
 * carrying the URI and, when one is found, the owning app's label. Choosing yes shows a spinner
 * and posts the copy to a BackgroundWorker that onCreate creates and onDestroy quits. The worker
 * sets RESULT_OK with the copied file's URI on success, shows a toast for the outcome, and on
 * every path dismisses the spinner and finishes.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.ads.BackgroundWorker;
import app.ads.BaseDialogActivity;
import app.ads.FileUtils;
import app.ads.PlatformFactory;
import app.ads.ShortcutUtils;
import app.ads.StorageUriChecker;

import jp.co.telrotia.android.app.dvrmdl.models.expimp.SingleBackupModel;

/**
 * 本アプリが読めるファイルではないファイルを開かせられたものを読み込み可能なものとして
 * 許可された領域にコピーするためのダイアログをだすためだけのActivity
 *
 */
public class CopyTargetActivity
extends BaseDialogActivity
implements DialogInterface.OnClickListener {

    /** コピー処理用 */
    private BackgroundWorker copyTask;

    /**
     * コピーが必要なURIのとき本Activityを起動するインテントを作る。不要ならnullを返す
     */
    public static Intent createCopyIntent(DesktopVisualizerActivity activity, Uri data) {
        // Without an activity or a URI there is nothing to check, so no copy is offered.
        if (activity == null || data == null) {
            return null;
        }

        AtomicReference<String> pathRef = new AtomicReference<String>();

        if (new StorageUriChecker(activity).isUriAllowed(data, pathRef)) {
            return null;
        }

        // The path that the checker stored in pathRef is used to look up the label of the app the
        // file belongs to.
        CharSequence appLabel = ShortcutUtils.getAppLabel(activity, pathRef.get());
        String appName = (appLabel == null)
                ? null
                : appLabel.toString();

        Intent intent = new Intent();
        intent.setClass(activity, CopyTargetActivity.class);
        intent.setData(data);
        if (appName != null) {
            // The "_appName" key must match the one read in createDialog, or the generic message
            // is shown.
            intent.putExtra("_appName", appName);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.copyTask = new BackgroundWorker();
    }

    @Override
    protected void onDestroy() {
        try {
            // quit2 runs in try so that super.onDestroy still runs if it throws.
            this.copyTask.quit2();
        } finally {
            super.onDestroy();
        }
    }

    @Override
    protected Dialog createDialog() {
        AlertDialog.Builder builder = PlatformFactory.getPlatform().createDialog(
                this, 101);

        // onClick treats any button other than negative as yes, so this neutral button starts the
        // copy.
        builder.setNeutralButton(this.getString(android.R.string.yes), this);
        builder.setNegativeButton(this.getString(android.R.string.no), this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        // The dialog cannot be cancelled, so only the two buttons close it.
        builder.setCancelable(false);
        builder.setTitle(R.string.a001_img_on_unsafe_title);

        String appName = this.getIntent().getStringExtra("_appName");

        // A missing or empty app name gives the message that names no app.
        if (TextUtils.isEmpty(appName)) {
            builder.setMessage(R.string.a001_img_on_unsafe_mesg);
        } else {
            builder.setMessage(this.getString(R.string.a001_img_on_unsafe_mesg_app, appName));
        }
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The original intent goes back with RESULT_CANCELED up front; only a successful copy in
        // the worker replaces it with RESULT_OK.
        this.setResult(Activity.RESULT_CANCELED, this.getIntent());

        // Clicks that arrive after finishing has begun are ignored.
        if (this.isFinishing()) {
            return;
        }

        if (which == DialogInterface.BUTTON_NEGATIVE) {
            this.finish();
        } else {
            // progressRef lets the worker's finally block dismiss the spinner created here.
            final AtomicReference<ProgressDialog> progressRef = new AtomicReference<ProgressDialog>();
            final Uri uri = this.getIntent().getData();
            final Activity activity = this;
            ProgressDialog progress = new ProgressDialog(activity);
            progressRef.set(progress);
            progress.setIndeterminate(true);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setMessage(this.getString(R.string.a001_img_on_unsafe_copy_mesg));
            progress.setCancelable(false);
            progress.show();
            final Runnable copyRunnable = new Runnable() {

                @Override
                public void run() {
                    try {
                        CopyTargetActivity target = CopyTargetActivity.this;
                        AtomicInteger status = new AtomicInteger();
                        File backupDir = SingleBackupModel.getBackupDirectory();
                        // The destination is a sibling of the backup directory: for backup
                        // directory <parent>/backup, files go to <parent>/exported.
                        File destDir = new File(backupDir.getParentFile(), "exported");
                        FileUtils.ensureNoMedia(destDir);
                        // status is written by the copy: 1 selects the "reuse" message, 2 the
                        // "new" message, and any other value shows no toast.
                        File dest = FileUtils.copyUriToDir(target, destDir, uri, status);
                        // do-while(false) lets the failure case break straight to the end without
                        // a nested else.
                        do {
                            if (dest == null) {
                                // The worker thread cannot show a Toast itself, so each toast is
                                // posted to the UI thread.
                                target.runOnUiThread(new BackgroundWorker.ToastRunnable(
                                        target, R.string.a001_img_on_unsafe_copy_fail, Toast.LENGTH_SHORT));
                                break;
                            }
                            Intent result = new Intent();
                            result.setData(Uri.fromFile(dest));
                            target.setResult(Activity.RESULT_OK, result);
                            String msg = null;

                            switch (status.get()) {
                            case 1:
                                msg = target.getString(
                                        R.string.a001_img_on_unsafe_copy_reuse, dest.getAbsolutePath());
                                break;
                            case 2:
                                msg = target.getString(
                                        R.string.a001_img_on_unsafe_copy_new, dest.getAbsolutePath());
                                break;
                            default:
                                break;
                            }
                            if (msg != null) {
                                target.runOnUiThread(new BackgroundWorker.ToastRunnable(target, msg, Toast.LENGTH_SHORT));
                            }
                        } while (false);
                    } catch (Exception  e) {
                    } finally {
                        try {
                            progressRef.get().dismiss();
                        } catch (Exception e) {}
                        // Finishing sits in finally so the activity closes after success, failure
                        // or an exception.
                        activity.finish();
                    }
                }
            };
            this.copyTask.post(copyRunnable, false);
        }

    }
}
