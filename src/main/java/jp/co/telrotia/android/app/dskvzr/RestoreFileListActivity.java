/*
 * Lists backup files under a root folder taken from the launching intent, with an ad slot and
 * options to sort by time or name. Tapping a file starts RestoreActivity for a result, and a
 * successful restore finishes this list with RESULT_OK and the caller's own intent. A long press
 * asks the adapter to delete the file, and onFileDeleted then reselects the entry that was first
 * visible. The sort order starts from a stored preference and saved instance state overrides it.
 * onDestroy writes the adapter's next order back to preferences.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;

import jp.co.telrotia.android.app.dvrmdl.models.expimp.BackupFileListAdapter;

import app.ads.ArrayUtil;
import app.ads.BadgeFlags;
import app.ads.BaseAdListActivity;
import app.ads.PlatformFactory;
import app.ads.IndeterminateProgressRunnable;

public class RestoreFileListActivity extends BaseAdListActivity
        implements AdapterView.OnItemLongClickListener, BackupFileListAdapter.OnFileDeletedListener {
    /** 広告スロットを示す識別子.*/
    private static final String AD_SLOT_NAME = "RestoreList";
    /** アダプタ状態の保存キー. */
    private static final String KEY_ADAPTER = "a";
    /** ソート順の保存キー. */
    private static final String KEY_SORTORDER = "so";
    /** 第1要求コード. */
    private static final int REQUEST_RESTORE = 100;

    /** アダプタ. */
    protected BackupFileListAdapter adapter;
    /** 設定保存領域. */
    protected SharedPreferences prefs;
    /** 起動用Intent. */
    protected Intent callerIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.
        super.onCreate(savedInstanceState);

        // Requests a garbage collection and pending finalizers before building the list; any
        // throwable is ignored.
        try {
            System.gc();
            System.runFinalization();
        } catch (Throwable ingored) {
            // ignored.
        }

        // Must precede onSetContentView so the title-bar spinner is available; setProgress(true)
        // and setProgress(false) bracket the set-up.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setProgress(true);
        onSetContentView();
        // 結果はキャンセル(戻る用)
        setResult(RESULT_CANCELED);

        // 初期化処理.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        callerIntent = getIntent();
        // タイトル.
        setTitle(getString(R.string.a0018_list_title));
        // Empty調整.
        setEmptyMessage(getString(R.string.a0018_list_empty));

        // EXTRA_TITLE and EXTRA_TEXT from the caller, when present, replace the default title and
        // empty-list message.
        String captionTitle = callerIntent == null ? //
                null : //
                callerIntent.getStringExtra(Intent.EXTRA_TITLE);
        if (captionTitle != null) {
            setTitle(captionTitle);
        }
        String emptyMessage = callerIntent == null ? //
                null : //
                callerIntent.getStringExtra(Intent.EXTRA_TEXT);
        if (emptyMessage != null) {
            // Empty Viewの更新.
            setEmptyMessage(emptyMessage);
        }
        // 広告設定.
        setupAd();

        // アダプタ初期化.
        this.adapter = newAdapter(getRoot());
        // ソート順設定.
        int initialOrder = requireInitialOrder();
        // The preference order goes in first; on recreation the saved adapter bundle is applied
        // next, and onRestoreInstanceState later sets the saved order again.
        this.adapter.setInitialSortOrder(initialOrder);
        if (savedInstanceState != null) {
            adapter.restoreFromBundle(savedInstanceState.getBundle(KEY_ADAPTER));
        }
        // ひとまず.
        getListView().setOnItemLongClickListener(this);
        // アダプタ設定.
        setListAdapter(this.adapter);
        // フィルタ無効.
        getListView().setTextFilterEnabled(false);
        // バーを止める.
        setProgress(false);
    }

    /**
     * root.
     * @return root
     * */
    protected File getRoot() {
        // root.
        Uri data = callerIntent.getData();
        // No data means the external storage directory.
        File result = data == null ? //
                Environment.getExternalStorageDirectory()
                : new File(data.getPath());
        // A path that is not an existing directory falls back to its parent, e.g. /a/b/file.bak
        // becomes /a/b; that parent is not checked for existence.
        if (!result.exists() || !result.isDirectory()) {
            result = result.getParentFile();
        }
        // Only a path with no parent reaches the system root directory.
        if (result == null) {
            result = Environment.getRootDirectory();
        }
        return result;
    }

    /**
     * 保存された初期ソート順を取得する.
     * @return 値
     */
    private int requireInitialOrder() {
        int result = getDefaultSortOrder(this.prefs);
        // 0 is what getDefaultSortOrder returns when nothing is stored, so a first run sorts by
        // timestamp.
        if (result == 0) {
            result = BackupFileListAdapter.SORT_TIMESTAMP;
        }
        return result;
    }

    /**
     * デフォルトのソート順を取得する.
     * @param fromPrefs 設定保存領域
     */
    protected int getDefaultSortOrder(SharedPreferences fromPrefs) {
        String key = getString(R.string.pkey_bkup_sorestore);
        // The key comes from a string resource; 0 when nothing was stored.
        return fromPrefs.getInt(key, 0);
    }

    /**
     * デフォルトのソート順を保存する.
     * @param savesTo 設定保存領域
     * @param sortOrder ソート順
     */
    protected void saveDefaultSortOrder(SharedPreferences savesTo,
            int sortOrder) {
        String key = getString(R.string.pkey_bkup_sorestore);
        SharedPreferences.Editor editor = savesTo.edit();
        try {
            editor.putInt(key, sortOrder);
            // commit writes synchronously; a failing write is ignored and the old order stays.
            editor.commit();
        } catch (Exception ignored) {
            // ignored.
        }
    }

    /**
     * アダプタを作る.
     * @param root root
     */
    protected BackupFileListAdapter newAdapter(File root) {
        return new BackupFileListAdapter(this, null, root, 0);
    }

    /**
     * 広告スロット識別子を取得する.
     * @return スロット識別子
     */
    @Override
    protected String getSlotId() {
        return AD_SLOT_NAME;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attaches this activity to the platform object on each start.
        PlatformFactory.getPlatform().attach(this);
    }

    /** @see android.app.Activity#onCreateOptionsMenu(android.view.Menu) */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blist_menu, menu);
        return true;
    }

    /** @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem) */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return super.onOptionsItemSelected(item);
        }
        int id = item.getItemId();
        // The platform gets the id first: if it handles it, the list closes as cancelled and the
        // sort items are not checked.
        if (PlatformFactory.getPlatform().handleMenuItem(id)) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            if (id == R.id.bmenu_time) {
                // After a new sort type the platform refreshes this activity; unmatched ids fall
                // through and still return true.
                this.adapter.setSortType(BackupFileListAdapter.SORT_TIMESTAMP);
                PlatformFactory.getPlatform().refresh(this);
            } else if (id == R.id.bmenu_name) {
                this.adapter.setSortType(BackupFileListAdapter.SORT_NAME);
                PlatformFactory.getPlatform().refresh(this);
            }
        }
        return true;
    }

    /** @see android.app.Activity#onRestoreInstanceState(android.os.Bundle) */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int current = savedInstanceState.getInt(KEY_SORTORDER, 0);
        // Runs after onCreate, so the saved order replaces the preference order; a missing key
        // passes 0.
        this.adapter.setInitialSortOrder(current);
    }

    /** @see android.app.Activity#onSaveInstanceState(android.os.Bundle) */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Current order and adapter bundle go under the keys that onRestoreInstanceState and
        // onCreate read.
        int currentSortOrder = this.adapter.getCurrentSortOrder();
        outState.putInt(KEY_SORTORDER, currentSortOrder);
        ListAdapter la = getListAdapter();
        BackupFileListAdapter blad = la != null && BackupFileListAdapter.class.isInstance(la) ? BackupFileListAdapter.class.cast(la)
                : null;
        Bundle bundle = blad.saveToBundle();
        outState.putBundle(KEY_ADAPTER, bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // リスト構築開始.
        initializeAdapter();
    }

    /**
     * アダプタを初期化する.
     */
    protected void initializeAdapter() {
        // Runs on every resume, including on return from RestoreActivity.
        adapter.refreshIfEmpty();
    }

    @Override
    protected void onDestroy() {
        // If any step in the inner block throws, the method returns early and skips
        // setListAdapter(null), while the finally still calls super.onDestroy.
        try {
            // リソース解放.
            try {
                // Only a non-zero next order is stored, so 0 never overwrites a saved preference.
                int order = this.adapter.getNextSortOrder();
                if (order != 0) {
                    saveDefaultSortOrder(prefs, order);
                }
                setEmptyMessage("");
                this.adapter.clean();
                // Once null, onPrepareOptionsMenu skips the icon update.
                this.adapter = null;
            } catch (Exception ignored) {
                // ignored.
                return;
            }
            try {
                setListAdapter(null);
            } catch (Exception ignored) {
                // ignored.
            }
        } finally {
            super.onDestroy();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (adapter != null) {
            updateOptionsMenu(menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void setListAdapter(ListAdapter adapter) {
        // Only BackupFileListAdapter instances are kept in the field and passed on; anything else,
        // null included, is ignored.
        if (adapter instanceof BackupFileListAdapter) {
            this.adapter = (BackupFileListAdapter) adapter;
            super.setListAdapter(adapter);
        }
    }

    /**
     * OptionsMenuを更新する.
     * @param menu Menu
     */
    protected void updateOptionsMenu(Menu menu) {
        if (menu == null) {
            return;
        }
        // <ソート画像>
        // 未設定時は日付を使う.
        BadgeFlags badges = new BadgeFlags(adapter.getCurrentSortOrder());
        Resources r = getResources();
        // The arrow comes from isAscending; the sort kind comes from the SORT_NAME bit below.
        Drawable icon = BackupFileListAdapter.isAscending(badges) ? //
                r.getDrawable(R.drawable.zaa0023_04_sort_up) : //
                r.getDrawable(R.drawable.zaa0023_03_sort_down);
        Drawable date = r.getDrawable(R.drawable.zaa0023_01_sort_time);
        Drawable name = r.getDrawable(R.drawable.zaa0023_02_sort_name);

        // ソート順を表す.
        boolean sortByName = (badges.bits & BackupFileListAdapter.SORT_NAME) != 0;
        // Example: ascending by name layers the up arrow over the name icon and leaves the time
        // icon plain; descending by time layers the down arrow over the time icon.
        if (sortByName) {
            name = new LayerDrawable(new Drawable[] { name, icon });
        } else {
            date = new LayerDrawable(new Drawable[] { date, icon });
        }

        // メニュー構成.
        setMenuIcon(menu, R.id.bmenu_time, date);
        setMenuIcon(menu, R.id.bmenu_name, name);
    }

    /**
     * MenuItemにアイコンを付与する.
     * @param menu Menu
     * @param id id
     * @param icon icon
     */
    protected void setMenuIcon(Menu menu, int id, Drawable icon) {
        if (menu == null) {
            return;
        }
        MenuItem item = menu.findItem(id);
        // Missing menu items are skipped silently.
        if (item == null) {
            return;
        }
        item.setIcon(icon);
    }

    /**
     * non-UIスレッドからのProgress表示を行う.
     * @param show on/off
     */
    void setProgress(boolean show) {
        Activity activity = this;
        if (activity == null) {
            return;
        }
        // runOnUiThread runs the runnable at once on the UI thread and posts it otherwise, so this
        // may be called from any thread.
        Runnable uiRunner = new IndeterminateProgressRunnable(this, show);
        try {
            activity.runOnUiThread(uiRunner);
        } catch (Exception ignored) {
            // ignored.
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Object item = l.getAdapter().getItem(position);
        BackupFileListAdapter.FileItem fileItem = //
        item == null || !BackupFileListAdapter.FileItem.class.isInstance(item) ? //
        null : BackupFileListAdapter.FileItem.class.cast(item);
        // Null items and entries that are not FileItem are ignored.
        if (fileItem == null) {
            return;
        }
        Uri backup = Uri.fromFile(fileItem.path);
        // result.
        Intent restore = new Intent();
        // The backup file travels as the data URI of an explicit RestoreActivity request.
        restore.setData(backup);
        restore.setClass(getApplicationContext(), RestoreActivity.class);
        // 結果を受け取る.
        startActivityForResult(restore, REQUEST_RESTORE);
    }

    @Override
    public boolean onItemLongClick(//
            AdapterView<?> parent, View view, //
            int position, long id) {
        BackupFileListAdapter.FileItem fileItem = (BackupFileListAdapter.FileItem) adapter.getItem(position);
        File deleteFile = fileItem.path;
        Uri deleteFileUri = Uri.fromFile(deleteFile);
        // The first visible position goes along with the delete request so onFileDeleted can
        // select it again after the list changes.
        long firstVisible = ArrayUtil.positionOf(parent);
        adapter.requestDelete(position, deleteFileUri, firstVisible, this);
        // Returning true consumes the long press so no ordinary click follows.
        return true;
    }

    @Override
    public void onFileDeleted(BackupFileListAdapter adapter, File file,
            long currentFirstVisibleId) {
        ArrayUtil.selectItemId(getListView(), currentFirstVisibleId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other results, such as a cancelled restore, leave the list open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_RESTORE) {
            // 復元完了したのでFinishする.
            setResult(RESULT_OK, callerIntent);
            finish();
        }
    }
}
