/*
 * Drives a three-step dialog flow on an empty, untitled screen: a checkable provider list, a
 * confirmation, then a reboot notice. The first resume shows the list. Its buttons and cancel go
 * to the shared DialogController. This activity implements the controller's Callback, so the
 * controller can move on to the confirm or reboot dialog or finish with RESULT_OK. DialogTracker
 * records each dialog id built so onDestroy can close them. The saved state keeps the list's check
 * states and the first-resume flag, so a recreated activity keeps unlocked checks and does not
 * open the list again.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ads.ConfirmClickListener;
import app.ads.DialogController;
import app.ads.DialogTracker;
import app.ads.ProviderListAdapter;
import app.ads.RebootDismissListener;

public class ProviderPreferenceActivity extends Activity //
        implements DialogController.Callback {
    /**
     * Serves as every dialog's button and cancel listener; this activity reads and replaces its
     * adapter, contextRef, progressRef and callback fields directly.
     */
    DialogController dialogController;
    /** ダイアログのライフサイクル管理*/
    private DialogTracker hostHelper;

    /** 初回処理済み判定フラグ*/
    private AtomicBoolean firstResume = new AtomicBoolean(true);

    /** @see android.app.Activity#onCreate(android.os.Bundle) */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.i014_empty);
        dialogController = new DialogController(this);
        this.hostHelper = new DialogTracker(this);
    }

    /** @see android.app.Activity#onSaveInstanceState(android.os.Bundle) */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Bundle bundle = new Bundle();
        // The adapter state is nested under "e" with key "adapter", the path
        // onRestoreInstanceState reads back.
        bundle.putBundle("adapter", dialogController.adapter.saveState());
        outState.putBundle("e", bundle);
        // The framework itself restores dialogs opened with showDialog, so the flag must survive
        // recreation to keep onResume from showing the list a second time.
        outState.putBoolean("f", this.firstResume.get());
        super.onSaveInstanceState(outState);
    }

    /** @see android.app.Activity#onRestoreInstanceState(android.os.Bundle) */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The super call restores managed dialogs, which may already build the adapter through
        // onCreateDialog; otherwise one is made below so the saved checks can be applied.
        super.onRestoreInstanceState(savedInstanceState);
        Bundle bundle = savedInstanceState.getBundle("e");
        DialogController controller = dialogController;
        Bundle adapterState = bundle.getBundle("adapter");
        if (controller.adapter == null) {
            controller.adapter = new ProviderListAdapter(this);
        }
        if (adapterState != null) {
            ProviderListAdapter adapter = controller.adapter;
            boolean[] checked = adapterState.getBooleanArray("checked");
            List<ProviderListAdapter.Item> items = adapter.items;
            // 項目数が一致する場合だけチェック状態を復元する.
            if (checked != null && checked.length == items.size()) {
                int length = checked.length;
                for (int i = 0; i < length; i++) {
                    ProviderListAdapter.Item item = items.get(i);
                    // Locked items keep their current state. Example: saved [true, false, true]
                    // over three items with item 1 locked sets items 0 and 2 only.
                    if (!item.locked) {
                        item.checked = checked[i];
                    }
                }
            }
        }
        // A missing key counts as a still-pending first resume.
        this.firstResume.set(savedInstanceState.getBoolean("f", true));
    }

    /** @see android.app.Activity#onStop() */
    @Override
    protected void onStop() {
        // ダイアログを消す.
        ProgressDialog progress = dialogController.progressRef.getAndSet(null);
        // getAndSet(null) clears the shared reference before dismissing, so this path dismisses a
        // dialog at most once; errors from dismiss are ignored.
        if (progress != null) {
            try {
                progress.dismiss();
            } catch (Exception ignored) {
                // ignored.
            }
        }
        super.onStop();
    }

    /** @see android.app.Activity#onDestroy() */
    @Override
    protected void onDestroy() {
        // The finally makes super.onDestroy run even if closing the tracked dialogs throws.
        try {
            // ダイアログのクローズ.
            if (hostHelper != null) {
                hostHelper.dismissDialogs();
            }
        } finally {
            super.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume shows the list; later resumes, and those after a restore that
        // saved false, show nothing.
        if (this.firstResume.getAndSet(false)) {
            showDialog(DIALOG_LIST);
        }
    }

    /** @see android.app.Activity#onCreateDialog(int) */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Every requested id is recorded before building, including ids for which null is
        // returned.
        if (hostHelper != null) {
            hostHelper.addDialogId(id);
        }
        if (id == DIALOG_LIST) {
            dialogController.callback = this;
            Context context = dialogController.contextRef.get();
            // Without a live context from the controller no dialog is built.
            if (context == null) {
                return null;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Adapter.
            if (dialogController.adapter == null) {
                dialogController.adapter = new ProviderListAdapter(context);
            }
            builder.setTitle(R.string.zaa0011_title);
            // No click listener here; the adapter becomes the list's item-click listener below, so
            // item taps go to the adapter.
            builder.setAdapter(dialogController.adapter, null);
            builder.setNegativeButton(android.R.string.cancel, dialogController);
            builder.setPositiveButton(android.R.string.ok, dialogController);
            AlertDialog dialog = builder.create();
            ListView listView = dialog.getListView();
            if (listView != null) {
                listView.setOnItemClickListener(dialogController.adapter);
            }
            // A back-key cancel reaches the controller too.
            dialog.setOnCancelListener(dialogController);
            return dialog;
        } else if (id == DIALOG_CONF) {
            Context context = dialogController.contextRef.get();
            if (context == null) {
                return null;
            }
            // The selection is read when this dialog is built and handed, with the package
            // manager, to the OK listener.
            ArrayList selected = this.dialogController.adapter
                    .getSelectedItems();
            PackageManager pm = context.getPackageManager();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle(R.string.conf_title);
            builder.setMessage(R.string.zaa0011_conf_message);
            // Not cancelable, so only one of its buttons ends it.
            builder.setCancelable(false);
            builder.setNegativeButton(android.R.string.cancel, dialogController);
            builder.setPositiveButton(android.R.string.ok, //
                    new ConfirmClickListener(this.dialogController, pm,
                    selected));
            return builder.create();
        } else if (id == DIALOG_REBOOT) {
            Context context = dialogController.contextRef.get();
            if (context == null) {
                return null;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle(R.string.zaa0011_done);
            builder.setMessage(R.string.zaa0011_reboot);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            // Whatever follows the reboot notice is left to RebootDismissListener, which runs
            // however the dialog is dismissed.
            dialog.setOnDismissListener(
            new RebootDismissListener(this.dialogController));
            return dialog;
        }
        // Unknown ids produce no dialog.
        return null;
    }

    /** @see app.ads.DialogController.Callback#finishWithOk() */
    @Override
    public final void finishWithOk() {
        // 設定を適用したことを通知.
        setResult(RESULT_OK);
        // finish this.
        finish();
    }

    /** @see app.ads.DialogController.Callback#showConfirmDialog() */
    @Override
    public final void showConfirmDialog() {
        // showDialog calls onCreateDialog only the first time this id is shown.
        showDialog(DIALOG_CONF);
    }

    /** @see app.ads.DialogController.Callback#showRebootDialog() */
    @Override
    public final void showRebootDialog() {
        showDialog(DIALOG_REBOOT);
    }

    /** ダイアログ種別. */
    private static final int DIALOG_LIST = 100;
    /** ダイアログ種別. */
    private static final int DIALOG_CONF = 101;
    /** ダイアログ種別. */
    private static final int DIALOG_REBOOT = 102;
}
