/*
 * Activity for picking a file, which switches between a media view and a file-system view filtered
 * by extension. Zip files open in ZipListActivity, and its OK result is passed on as this picker's
 * result. Navigation history is kept in savedRoot as a newest-first stack of JSON strings, capped
 * at MAX_HISTORY and carried across instance-state saves. The back key pops that stack and
 * restores the earlier list position. The media flag starts from saved state or a preference and
 * is written back in onDestroy, and one BackgroundWorker is shared with all adapters and stopped
 * at destroy.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.telrotia.android.app.dvrmdl.models.expimp.BackupFileListAdapter;

import app.ads.AdSetup;
import app.ads.ArrayUtil;
import app.ads.BackgroundWorker;
import internal.ExtensionListAdapter;
import app.ads.MediaFileListAdapter;
import app.ads.PlatformFactory;

import org.json.JSONObject;

/**
 * 画像添付用<br />
 *
 */
public class SimpleFilePicker extends BackupFileListActivity {

    /**
     * Byte table read only by decode.
     */
    private static final byte[] ENCODED_BYTES = {89, -55, 65, -55};
    private static int decodeState = 20;

    private static final String JSON_KEY_POS = "p";
    private static final String JSON_KEY_DIR = "d";
    /**
     * Upper bound on the history stack; a push past it drops the oldest entry.
     */
    private static final int MAX_HISTORY = 15;
    private static final String KEY_ROOT = "root";
    private static final String KEY_MEDIA = "media";
    private static final int REQUEST_OPEN_ZIP = 100;
    /**
     * Values stored under pkey_simple_picker_start to remember which view was open; TYPE_MEDIA is
     * also the default when nothing is stored.
     */
    private static final int TYPE_FILE = 2;
    private static final int TYPE_MEDIA = 1;


    /**
     * Navigation history, newest first. Each entry is a JSON object string with the directory
     * under d and a list position under p, except a bottom entry added in onCreate that holds a
     * bare path.
     */
    private LinkedList<String> savedRoot;
    private List<String> extensions;
    /**
     * True while the media view is shown; newAdapter, the title icon and the menu icon all read
     * it.
     */
    private AtomicBoolean media = new AtomicBoolean(true);
    private BackgroundWorker worker;
    private SharedPreferences prefs;

    public SimpleFilePicker() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // History, extensions and the media flag are all set before super.onCreate runs, so
        // newAdapter can use them.
        this.savedRoot = new LinkedList<String>();
        this.parseExtensions();

        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (savedInstanceState != null) {
            this.restoreStack(savedInstanceState.getStringArray(KEY_ROOT));
            this.media.set(savedInstanceState
                    .getBoolean(KEY_MEDIA, true));
        } else {
            // A fresh start reopens the view saved by onDestroy: a stored 1 (TYPE_MEDIA) or a
            // missing value selects media, and 2 selects the file view.
            final int start = prefs.getInt(getString(R.string.pkey_simple_picker_start),
                    TYPE_MEDIA);
            this.media.set(start == TYPE_MEDIA);
        }

        super.onCreate(savedInstanceState);

        // ルートを決定
        try {
            if (this.savedRoot.isEmpty()) {
                // With no restored history, the adapter's root path is stored bare. getRoot cannot
                // parse it as JSON and falls back to super.getRoot(). Any exception here is
                // ignored.
                this.savedRoot.addFirst(this.adapter.getRoot().getPath());
            }
        } catch (final Exception ex) {
            // 気にしない
        }

        // 空のときのテキストを設定
        this.setEmptyMessage(this.getString(R.string.a0018_list_nofile));
        // Shared with every adapter newAdapter creates and stopped in onDestroy.
        this.worker = new BackgroundWorker();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.sfpicker_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        if (item == null) {
            return super.onOptionsItemSelected(item);
        }

        final int id = item.getItemId();

        if ( id == R.id.bmenu_type ) {

            // Flips between the media and file views and rebuilds the list at the current root
            // without pushing history.
            final boolean mediaNow = !this.media.get();
            this.media.set(mediaNow);

            // リストを更新
            this.moveToDir(this.getRoot(), false);

            PlatformFactory.getPlatform().refresh(this);

            // アイコンの更新
            this.setTitleIcon();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean shouldAdEnabled() {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Ads are enabled only when neither AdSetup check returns true.
        return !AdSetup.isAnyPabEnabled(this, preferences) && !AdSetup.isAutoAdEnabled(this, preferences);
    }

    private void restoreStack(final String[] roots) {
        if (roots == null) {
            return;
        }

        for (final String root : Arrays.asList(roots)) {
            // Entries are appended in array order, which keeps the newest-first order written by
            // onSaveInstanceState.
            this.savedRoot.addAll(Arrays.asList(root));
        }
    }

    private void parseExtensions() {
        String filter = getIntent().getStringExtra("extensions");
        if (filter == null) {
            filter = "*.png,*.jpg,*.jpeg,*.jpe,*.gif,*.bmp";
        }

        StringTokenizer tokenizer = new StringTokenizer(filter, decode(0, 0, 0));
        List<String> list = new ArrayList<String>();
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            // Tokens are split on the delimiter from decode(0, 0, 0), and a leading * is dropped,
            // so *.png becomes .png.
            if (token.startsWith("*")) {
                token = token.substring(1);
            }
            list.add(token);
        }
        // .zip is always appended so archives appear in the file view and can be opened through
        // ZipListActivity.
        list.add(".zip");
        this.extensions = Collections.unmodifiableList(list);
    }

    @Override
    protected File getRoot() {


        // Uses the top history entry. If it parses and names an existing directory, that directory
        // is the root; any failure falls back to super.getRoot().
        String data = this.savedRoot.isEmpty() ? null : this.savedRoot.peek();
        if (data != null) {
            try {
                final JSONObject json = new JSONObject(data);
                data = json.optString(JSON_KEY_DIR);
                if (data != null) {
                    final File dir = new File(data);
                    if (dir.exists() && dir.isDirectory()) {
                        return dir;
                    }
                }
            } catch (final Exception ex) {
                // 例外は無視
            }
        }

        return super.getRoot();
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.setTitleIcon();
    }

    private void setTitleIcon() {
        final int icon = media.get() ? R.drawable.zaa0029_media : R.drawable.zaa0029_folder;
        PlatformFactory.getPlatform().setIconResource(this, icon);
    }

    @Override
    protected void onDestroy() {
        try {
            // 例外は無視
            final SharedPreferences.Editor editor = this.prefs.edit();
            // Records whether the media adapter is showing, for the next fresh start in onCreate.
            // Errors are ignored so the worker is still stopped afterwards.
            editor.putInt(this.getString(R.string.pkey_simple_picker_start),
                    getListAdapter() instanceof MediaFileListAdapter == true ? TYPE_MEDIA
                            : TYPE_FILE);
            editor.commit();
        } catch (final Exception ex) {
        }

        this.worker.quit2();
        super.onDestroy();
    }

    @Override
    protected BackupFileListAdapter newAdapter(final File root) {
        if (this.media.get()) {
            return new MediaFileListAdapter(this, this.worker, root, 0);
        }
        return new ExtensionListAdapter(this, this.worker, root, 0, this.extensions);
    }

    @Override
    protected void updateOptionsMenu(final Menu menu) {

        // The menu shows the icon of the view the toggle switches to, the opposite of
        // setTitleIcon.
        final int icon = this.media.get() ? R.drawable.zaa0029_folder : R.drawable.zaa0029_media;

        setMenuIcon(menu, R.id.bmenu_type, getResources().getDrawable(icon));

        // 親クラスの処理は必須
        super.updateOptionsMenu(menu);
    }

    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {

        // リストアダプタを取得
        final Adapter adapter = l.getAdapter();
        final Object itemObj = adapter.getItem(position);
        final BackupFileListAdapter.FileItem item = itemObj == null
                || BackupFileListAdapter.FileItem.class.isInstance(itemObj) == false ? null
                : BackupFileListAdapter.FileItem.class.cast(itemObj);
        // Directories are opened in place; anything else goes on to the zip and default handling.
        if (this.moveTo(item.path)) {
            return;
        }

        // Zip files open in ZipListActivity; an OK result from it is passed on in
        // onActivityResult.
        if ("zip".equals(item.tag)) {
            // 展開処理へ
            final Intent intent = new Intent();
            intent.setClass(SimpleFilePicker.this, ZipListActivity.class);
            intent.setData(Uri.fromFile(item.path));
            this.addAdExtra(intent);
            startActivityForResult(intent, REQUEST_OPEN_ZIP);
            return;
        }
        super.onListItemClick(l, v, position, id);
    }

    @Override
    protected boolean shouldKeepResult() {
        // Only the file view asks to keep the result; the media view returns false.
        return !(this.getListAdapter() instanceof MediaFileListAdapter == true);
    }

    private boolean moveTo(final File file) {
        if (file == null || !file.isDirectory()) {
            return false;
        }

        try {
            // 前々回にこのディレクトリにいたならトップの履歴を削除する
            if (this.savedRoot.size() > 1) {
                final String data = this.savedRoot.get(1);
                final JSONObject json = new JSONObject(data);
                if (file.getPath().equals(json.optString(JSON_KEY_DIR))) {
                    return this.moveToBack(false);
                }
            }
        } catch (final Exception ex) {
        }

        return this.moveToDir(file, true);
    }

    private boolean moveToBack(final boolean keepPosition) {

        // Back navigation through history works only in the file view; returning false lets the
        // back key fall to default handling.
        if (this.savedRoot.isEmpty() || this.getListAdapter() instanceof MediaFileListAdapter == true) {
            return false;
        }

        final String data = this.savedRoot.removeFirst();
        // If that was the only entry, false is returned and the list is left as it is.
        if (this.savedRoot.isEmpty()) {
            return false;
        }

        if (keepPosition == false) {
            return this.moveToDir(this.getRoot(), false);
        }

        long ret = 0;

        // 巻き戻す場合は保存位置を転送
        try {
            final JSONObject json = new JSONObject(data);
            // The p of the removed entry is the position in the list that was showing when it was
            // pushed, which is the directory now being returned to. At item 7 in A, opening B
            // pushes {d:B, p:7}, and back reselects 7 in A.
            ret = json.optLong(JSON_KEY_POS);
        } catch (final Exception ex) {
            // 例外は無視
        }

        final boolean moveTo = this.moveToDir(this.getRoot(), false);

        ArrayUtil.selectItemId(this.getListView(), ret);

        return moveTo;
    }

    private boolean moveToDir(final File root, final boolean pushStack) {
        if (root == null || !root.isDirectory()) {
            return false;
        }

        // Position in the outgoing list, read before the adapter is replaced so it can be stored
        // with the new entry.
        final long ret = ArrayUtil.positionOf(this.getListView());

        // 前のアダプタのソート順を引き継ぐ
        final ListAdapter adapter = this.getListAdapter();
        final BackupFileListAdapter prevAdapter = adapter == null || BackupFileListAdapter.class
                .isInstance(adapter) == false ? null : BackupFileListAdapter.class.cast(adapter);

        final BackupFileListAdapter newAdapter = this.newAdapter(root);
        if (prevAdapter != null) {
            // Sort order carries over, so changing folders or views keeps the user's ordering.
            newAdapter.setInitialSortOrder(prevAdapter.getInitialSortOrder());
            newAdapter.setCurrentSortOrder(prevAdapter.getCurrentSortOrder());
        }

        // initialize runs before the adapter is installed; setListAdapter then takes the title
        // from it.
        newAdapter.initialize();
        this.setListAdapter(newAdapter);

        if (pushStack) {
            try {
                final JSONObject json = new JSONObject();
                json.put(JSON_KEY_DIR, root.getPath());
                json.put(JSON_KEY_POS, ret);
                this.savedRoot.addFirst(json.toString());
                // With 15 entries already, a push makes 16 and removeLast drops the oldest. A JSON
                // failure skips the push, but the list has already switched.
                if (this.savedRoot.size() > MAX_HISTORY) {
                    // 最も古い履歴を削除する
                    this.savedRoot.removeLast();
                }
            } catch (final Exception ex) {
                // 失敗は気にしない
            }
        }

        return true;

    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        if (keyCode != KeyEvent.KEYCODE_BACK || event == null) {
            return super.onKeyDown(keyCode, event);
        }

        // Only the down event of the back key is consumed, and only when moveToBack moved;
        // otherwise super handles it.
        if (event.getAction() != KeyEvent.ACTION_DOWN || this.moveToBack(true) == false) {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    @Override
    public void setListAdapter(final ListAdapter adapter) {
        super.setListAdapter(adapter);

        // アダプタからタイトルを取得
        final BackupFileListAdapter tpAdapter = adapter == null || BackupFileListAdapter.class
                .isInstance(adapter) == false ? null : BackupFileListAdapter.class.cast(adapter);
        if (tpAdapter == null) {
            return;
        }

        // The title follows the adapter, so every directory or view change also updates it.
        this.setTitle(tpAdapter.getTitle(this));
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        final String[] array = new String[this.savedRoot.size()];
        // History is saved newest first and restored in that order by restoreStack. The media flag
        // comes from the current adapter type rather than the field.
        outState.putStringArray(KEY_ROOT, this.savedRoot.toArray(array));
        outState
                .putBoolean(KEY_MEDIA, this.getListAdapter() instanceof MediaFileListAdapter == true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {

        // 選択したアイテムを取得
        final Object itemObj = parent.getAdapter().getItem(position);
        final BackupFileListAdapter.FileItem item = itemObj == null
                || BackupFileListAdapter.FileItem.class.isInstance(itemObj) == false ? null
                : BackupFileListAdapter.FileItem.class.cast(itemObj);
        // Directories and rows that are not FileItem are consumed with no action; only files reach
        // the base long-press handling.
        if (item != null && item.path.isDirectory() == false) {
            // ファイルの場合だけ長押しイベントを発行する
            return super.onItemLongClick(parent, view, position, id);
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int rc, Intent data) {
        // Canceled or empty results are ignored; an OK result from the zip screen becomes this
        // activity's result and closes the picker.
        if (rc != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_OPEN_ZIP:
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
        }
    }

    // decodes an embedded string
    private static String decode(int index, int offset, int base) {
        byte[] data = ENCODED_BYTES;
        // Produces index * 3 + 1 bytes: the first comes from base, and each next one adds the
        // following ENCODED_BYTES entry, starting at an index set by offset.
        int length = index * 3 + 1;
        int pos = 3 - offset * 2;
        int out = 0;
        int value = 44 - base * 4;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = pos + last;
        }
        while (true) {
            pos++;
            result[out] = (byte) value;
            if (out == last) {
                // With a high byte of 0, each byte becomes the char with the same unsigned value.
                return new String(result, 0);
            }
            out++;
            value += data[pos];
        }
    }

}
