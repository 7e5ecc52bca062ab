/*
 * Shows the files that RestoreFileListActivity lists and turns a tap into this screen's result. A
 * tap on a thumbnail opens an ImagePopup. A tap on any other row, or a choice made in the popup,
 * returns the file's Uri through setResult and finishes. Before returning, the file's folder is
 * stored under pkey_lastdir when shouldKeepResult allows it, and getRoot reads that value back so
 * the next listing starts there when the caller named no folder. Expanding an entry in the popup
 * hands the image to an outside viewer through ScaleImageProvider.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;

import jp.co.telrotia.android.app.dvrmdl.models.expimp.BackupFileListAdapter;

import app.ads.ImagePopup;

/**
 * ファイルを選択して結果として返すリスト画面.<br>
 * 一覧・並べ替え・削除は {@link RestoreFileListActivity} のものを使い、サムネイルのタップで
 * ポップアップを開く。
 */
public abstract class BackupFileListActivity extends RestoreFileListActivity
        implements ImagePopup.PopupSelectionListener {

    /**
     * root. 呼び出し元がフォルダを指定しなければ、前回選んだファイルのフォルダから始める.
     * @return root
     */
    @Override
    protected File getRoot() {
        // The stored folder is read only when the caller's Intent carries no data Uri and prefs
        // exists; in every other case lastDir stays null and the parent class picks the root.
        String lastDir = callerIntent.getData() == null && prefs != null
                ? prefs.getString(getString(R.string.pkey_lastdir), null) : null;
        // A stored folder that has since been deleted, or that is no longer a directory, is
        // ignored, and the parent's root is used instead.
        if (lastDir != null && new File(lastDir).isDirectory()) {
            return new File(lastDir);
        }
        return super.getRoot();
    }

    /**
     * 選んだファイルのフォルダを次回のために記録するかどうか.
     * @return 記録するなら true
     */
    protected boolean shouldKeepResult() {
        // Subclasses can return false to leave pkey_lastdir untouched; returnSelectedFile checks
        // this before it writes.
        return true;
    }

    /**
     * この画面が広告を出しているなら、開く画面にも出させる.
     * @param intent 開く画面の Intent
     */
    protected void addAdExtra(Intent intent) {
        // The extra is true exactly when this screen holds an adView, so the opened screen's ad
        // flag matches this one's.
        intent.putExtra("ad-enabled", adView != null);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // サムネイルのタップはポップアップ表示
        if (v instanceof ImageView) {
            ImagePopup.show(this, l, position);
            // Returning here keeps a thumbnail tap from also returning the file as the result.
            return;
        }
        // Uses the adapter of the ListView that was tapped.
        returnSelectedFile(l.getAdapter(), position);
    }

    @Override
    public void selectedInPopup(int position, long id) {
        // The popup callback carries no view, so the row is looked up in the activity's own list
        // adapter.
        returnSelectedFile(getListAdapter(), position);
    }

    @Override
    public void expandedInPopup(int position, long id, String mimeType) {
        BackupFileListAdapter.FileItem item = getFileItem(getListAdapter(), position);
        // A row that holds no FileItem, or a missing adapter, makes this a no-op.
        if (item == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(ScaleImageProvider.buildFileUri(item.path), mimeType != null ? mimeType : "image/*");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no activity takes the view Intent directly, it is started again through a
            // chooser.
            startActivity(Intent.createChooser(intent, null));
        }
    }

    /** 選んだファイルの Uri を結果にして終了する. */
    private void returnSelectedFile(ListAdapter listAdapter, int position) {
        BackupFileListAdapter.FileItem item = getFileItem(listAdapter, position);
        if (item == null) {
            return;
        }
        // A file with no parent folder is returned without being recorded.
        if (shouldKeepResult() && item.path.getParent() != null) {
            // commit writes synchronously, so the folder is stored before finish closes the
            // screen.
            prefs.edit().putString(getString(R.string.pkey_lastdir), item.path.getParent()).commit();
        }
        Intent result = new Intent();
        result.setData(Uri.fromFile(item.path));
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Returns the row's FileItem, or null when the adapter is null or the row holds any other kind
     * of object.
     */
    private static BackupFileListAdapter.FileItem getFileItem(ListAdapter listAdapter, int position) {
        Object item = listAdapter == null ? null : listAdapter.getItem(position);
        return item instanceof BackupFileListAdapter.FileItem ? (BackupFileListAdapter.FileItem) item : null;
    }
}
