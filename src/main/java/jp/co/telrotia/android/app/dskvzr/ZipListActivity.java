/*
 * Shows the entries of the zip file named by the launch intent's data path. The picked entry goes
 * back to the caller as a URI that ScaleImageProvider builds from that path and the entry name.
 * onCreate loads the file into a ZipListAdapter, and every later method finds that adapter again
 * through getListAdapter. Image rows open a thumbnail popup whose state survives recreation
 * through a nested bundle, and the popup's expand action opens the entry in a viewer app.
 * onDestroy stops the adapter's worker, closes the zip and detaches the adapter.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.zip.ZipFile;

import app.ads.BaseAdListActivity;
import app.ads.ImagePopup;
import app.ads.IndeterminateProgressRunnable;
import app.ads.NotifyInvalidatedRunnable;
import app.ads.PlatformFactory;
import app.ads.ThumbnailManager;
import app.ads.ZipListAdapter;

/**
 * Zipファイルのリストを表示するためのActivityクラス。
 */
public class ZipListActivity extends BaseAdListActivity implements ImagePopup.PopupSelectionListener {

    @Override
    protected void onStart() {
        super.onStart();
        PlatformFactory.getPlatform().setIconResource(this, R.drawable.zaa0028_zip);
        PlatformFactory.getPlatform().attach(this);
    }

    /* (非 Javadoc)
     * @see android.app.ListActivity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return super.onOptionsItemSelected(item);
        }
        int id = item.getItemId();
        // Handled menu items close the screen as canceled; true is returned for every non-null
        // item.
        if (PlatformFactory.getPlatform().handleMenuItem(id)) {
            setResult(RESULT_CANCELED);
            finish();
        }
        return true;
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            System.gc();
            System.runFinalization();
        } catch (Throwable th) {
        }

        // Must come before window content is added, so it precedes onSetContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // 読み込み中の表示を開始
        if (this != null) {
            IndeterminateProgressRunnable busy = new IndeterminateProgressRunnable(this, true);
            try {
                runOnUiThread(busy);
            } catch (Exception e) {
            }
        }
        onSetContentView();

        // 何も選択されなかった場合を想定して、キャンセルにセットしておく
        setResult(RESULT_CANCELED);

        // Activityのラベルの取得
        final Intent intent = getIntent();
        final String defaultTitle = getString(R.string.a0019_title_picker);
        setTitle(defaultTitle);
        final String defaultEmpty = getString(R.string.a0018_list_nofile);
        setEmptyMessage(defaultEmpty);
        String title =
                intent == null ? null : intent.getStringExtra(Intent.EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }

        // 空メッセージ文字列の取得
        String msg =
                intent == null ? null : intent.getStringExtra(Intent.EXTRA_TEXT);
        // Only EXTRA_TEXT can change the empty message; otherwise the default no-file text stays.
        if (msg != null) {
            setEmptyMessage(msg);
        }

        final Uri uri = intent.getData();

        final ZipListAdapter adapter = new ZipListAdapter(this, null);
        // Popup state comes back from the "a" then "i" nesting written in onSaveInstanceState.
        if (savedInstanceState != null) {
            Bundle wstate = savedInstanceState.getBundle("a");
            if (wstate != null) {
                adapter.popupController.restoreState(wstate.getBundle("i"));
            }
        }

        // The title is the last segment of the data path, so "/x/pics.zip" gives "pics.zip", and
        // it replaces any EXTRA_TITLE.
        title = new File(uri.getPath()).getName();
        if (title != null) {
            setTitle(title);
        }
        // This same data path is used again when building the result and viewer URIs.
        adapter.loadZip(uri.getPath());
        setListAdapter(adapter);

        getListView().setTextFilterEnabled(false);

        // 読み込み中の表示を終了
        if (this != null) {
            IndeterminateProgressRunnable busy = new IndeterminateProgressRunnable(this, false);
            try {
                runOnUiThread(busy);
            } catch (Exception e) {
            }
        }

        // 必要ならポップアップ画像も復帰させる
        if (savedInstanceState != null) {
            int popupPos = -1;
            ThumbnailManager popupState = adapter.popupController;
            // The popup is reopened only for a manager that was paused, at its saved position, and
            // the post delays the show until after onCreate.
            if (popupState.paused.get()) {
                popupPos = popupState.currentPosition.get();
            }
            ListView lv = getListView();
            if (popupPos >= 0) {
                lv.post(new ImagePopup.DeferredPopupShow(this, lv, popupPos));
            }
        }
        setupAd();
    }


    @Override
    protected String getSlotId() {
        return "ZipList";
    }


    /* (非 Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        try {
            // Teardown order: clear the empty message, stop the worker if there is one, then drop
            // popup state, entries and the canvas pool. The zip is taken out with getAndSet, so it
            // is closed at most once.
            setEmptyMessage("");
            ListAdapter ladapter = getListAdapter();
            ZipListAdapter zipAdapter = (ladapter instanceof ZipListAdapter ? (ZipListAdapter) ladapter : null);
            if (zipAdapter != null) {
                // 読み込み中の処理を止めて、Zipファイルを解放する
                if (zipAdapter.hasAsyncWorker) {
                    zipAdapter.asyncWorker.quit2();
                }
                zipAdapter.popupController.reset();
                zipAdapter.entries.set(null);
                zipAdapter.iconRenderer.canvasPool.set(null);
                ZipFile zipFile = zipAdapter.zipFile.getAndSet(null);
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (Exception e) {
                    }
                }
                // An invalidation is sent 100 ms later through the adapter's handler, after its
                // data has been cleared.
                zipAdapter.handler.postDelayed(new NotifyInvalidatedRunnable(zipAdapter), 100L);
            }
            setListAdapter(null);
        } catch (Exception e) {
        } finally {
            // super.onDestroy runs in finally, so a failure in teardown never skips it.
            super.onDestroy();
        }
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            ListAdapter ladapter = getListAdapter();
            ZipListAdapter zipAdapter = (ladapter instanceof ZipListAdapter ? (ZipListAdapter) ladapter : null);
            Bundle wstate = new Bundle();
            // Keys must match the reads in onCreate.
            wstate.putBundle("i", zipAdapter.popupController.saveState());
            outState.putBundle("a", wstate);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Image rows open the popup; any other row picks the entry.
        if (v instanceof ImageView) {
            // ポップアップ表示
            ImagePopup.show(this, l, position);
        } else {
            returnSelectedFile(l, position);
        }
    }

    /**
     * Popup taps pass null, so returnSelectedFile uses getListAdapter.
     */
    @Override
    public void selectedInPopup(int position, long id) {
        // ポップアップ画像タップの場合
        returnSelectedFile(null, position);
    }

    @Override
    public void expandedInPopup(int position, long id, String mimeType) {
        // ポップアップ画像を拡大表示する場合
        ListAdapter ladapter = getListAdapter();
        ZipListAdapter zipAdapter = (ladapter instanceof ZipListAdapter ? (ZipListAdapter) ladapter : null);
        ZipListAdapter.ZipItem zip = null;
        if (zipAdapter != null) {
            Object item = zipAdapter.getItem(position);
            zip = (item instanceof ZipListAdapter.ZipItem ? (ZipListAdapter.ZipItem) item : null);
        }
        // Nothing happens when the position holds no ZipItem.
        if (zip == null) {
            return;
        }

        final Uri baseUri = getIntent().getData();
        final Uri uri = ScaleImageProvider.buildZipUri(baseUri.getPath(), zip.entry.getName());

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType == null ? "image/*" : mimeType);

        try {
            // When no activity handles the intent directly, the same intent is offered through a
            // chooser.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 直接開けない場合は、アプリの選択画面から開かせる
            Intent chooser = Intent.createChooser(intent, null);
            if (chooser != null) {
                startActivity(chooser);
            }
        }
    }

    /** 選択済みの内容でインテントを戻して完了 */
    private void returnSelectedFile(ListView l, int position) {

        ListAdapter ladapter = (l == null ? getListAdapter() : l.getAdapter());
        ZipListAdapter zipAdapter = (ladapter instanceof ZipListAdapter ? (ZipListAdapter) ladapter : null);
        ZipListAdapter.ZipItem zip = null;
        if (zipAdapter != null) {
            Object item = zipAdapter.getItem(position);
            zip = (item instanceof ZipListAdapter.ZipItem ? (ZipListAdapter.ZipItem) item : null);
        }
        // A position without a ZipItem ends the screen as canceled.
        if (zip == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        final Uri baseUri = getIntent().getData();
        final Uri uri = ScaleImageProvider.buildZipUri(baseUri.getPath(), zip.entry.getName());

        // The result is a fresh intent holding only the entry URI; none of the launch intent's
        // extras are returned.
        Intent intent = new Intent();
        intent.setData(uri);

        setResult(RESULT_OK, intent);
        finish();
    }
}
