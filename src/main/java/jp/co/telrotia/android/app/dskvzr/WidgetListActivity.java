/*
 * Lets the user pick one widget configuration and returns the choice to the caller as an activity
 * result. onCreate picks a source: WidgetImportTask when the launch intent carries a data URI,
 * WidgetConfigLoader otherwise. It loads that source's stores into a WidgetListLoader and shows
 * the loader as the list. The hasData flag set there also decides later whether the picked item's
 * JSON goes back with the result. Row taps and popup taps both end in returnSelection, which
 * finishes the activity, and the static helpers let callers read or strip that JSON or drop
 * launches whose file is gone.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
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
import java.util.concurrent.atomic.AtomicBoolean;

import app.ads.ActivityResultTracker;
import app.ads.BaseAdListActivity;
import app.ads.ImagePopup;
import app.ads.PlatformFactory;
import app.ads.IndeterminateProgressRunnable;
import app.ads.ThumbnailManager;
import app.ads.WidgetConfigLoader;
import app.ads.WidgetHelper;
import app.ads.WidgetImportTask;
import app.ads.WidgetListLoader;

import org.json.JSONObject;

/**
 * KDSWidgetの設定選択機能
 */
public class WidgetListActivity extends BaseAdListActivity implements ImagePopup.PopupSelectionListener {
    /** データファイルが指定されたか */
    private boolean hasData = false;

    /**
     * Identifier this screen hands to BaseAdListActivity; the zip list returns its own value.
     */
    @Override
    protected String getSlotId() {
        return "wlist";
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Icon and platform attachment are reapplied on every start, not only on create.
        PlatformFactory.getPlatform().setIconResource(this, R.drawable.zaa0007_wcenter);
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
        // A menu item the platform handles closes the picker as canceled. True is returned for
        // every non-null item, so none of them reaches the superclass.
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
            // Collection and finalization are requested before loading; any throwable is ignored
            // so creation goes on.
            System.gc();
            System.runFinalization();
        } catch (Throwable th) {
        }

        // requestWindowFeature only takes effect before window content is added, so it comes ahead
        // of onSetContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // 読み込み中の表示を開始
        if (this != null) {
            IndeterminateProgressRunnable busy = new IndeterminateProgressRunnable(this, true);
            try {
                // onCreate runs on the UI thread, so runOnUiThread runs the spinner start at once
                // instead of queueing it.
                runOnUiThread(busy);
            } catch (Exception e) {
            }
        }
        onSetContentView();

        // 何も選択されなかった場合のために、キャンセルにしておく
        setResult(RESULT_CANCELED);

        final Intent intent = getIntent();

        // Activityのラベルの取得
        final String defaultTitle = getString(R.string.a0019_title_picker);
        setTitle(defaultTitle);
        final String defaultEmpty = getString(R.string.a0019_empty_picker);
        setEmptyMessage(defaultEmpty);
        // The title is settled in three steps, each overriding the last when non-null: the default
        // picker title, then EXTRA_TITLE, then the source label below.
        String title =
                intent == null ? null : intent.getStringExtra(Intent.EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }

        // 空メッセージ文字列の取得
        String msg =
                intent == null ? null : intent.getStringExtra(Intent.EXTRA_TEXT);
        final Uri uri = intent.getData();
        hasData = (uri != null);
        // EXTRA_TEXT wins over the backup-picker text that is used when a data URI is present.
        // Either one can still be replaced at the load step below.
        if (msg != null) {
            setEmptyMessage(msg);
        } else if (hasData) {
            setEmptyMessage(getString(R.string.a0019_empty_bk_picker));
        }

        // ここから実際のデータの読み込み
        final WidgetListLoader loader = new WidgetListLoader(this, null);
        // Restores thumbnail popup state from an outer "a" bundle holding an inner "i" bundle.
        if (savedInstanceState != null) {
            Bundle widgetPrefs = savedInstanceState.getBundle("a");
            if (widgetPrefs != null) {
            	loader.thumbnailManager.restoreState(widgetPrefs.getBundle("i"));
            }
        }

        WidgetListLoader.WidgetSource source = null;

        if (hasData) {
            source = new WidgetImportTask(this, uri);
        } else {
            source = new WidgetConfigLoader(this);
        }

        title = source.getLabel();
        if (title != null) {
            setTitle(title);
        }

        // loadStores reports trouble through this flag instead of throwing, and the stores it
        // returns are set even when the flag is raised.
        AtomicBoolean somethingWrong = new AtomicBoolean();
        loader.stores.set(source.loadStores(somethingWrong));
        // Example: a URI was given and the flag is still false, so any empty message chosen
        // earlier is replaced with the corrected backup text, including one taken from EXTRA_TEXT.
        if (!somethingWrong.get() && hasData) {
            setEmptyMessage(getString(R.string.a0019_empty_bk_picker_corr));
        }
        // The loader is the adapter, which is how onDestroy, finish, onSaveInstanceState and
        // returnSelection find it again through getListAdapter.
        setListAdapter(loader);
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
            // A popup is reopened only if the restored manager was paused, at its saved position;
            // -1 keeps it closed. Posting to the list view defers the show until after onCreate
            // returns.
            int popupPos = -1;
            ThumbnailManager popupState = loader.thumbnailManager;
        	if (popupState.paused.get()) {
        		popupPos = popupState.currentPosition.get();
        	}
            ListView lv = getListView();
            if (popupPos >= 0) {
                    lv.post(new ImagePopup.DeferredPopupShow(this, lv, popupPos));
            }
        }

        // 広告セットアップ
        setupAd();
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        try {
            // The loader is reset here as well as in finish. Exceptions are swallowed, so
            // super.onDestroy is still reached.
            ListAdapter ladapter = getListAdapter();
            if (ladapter instanceof WidgetListLoader) {
                ((WidgetListLoader) ladapter).reset();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            ListAdapter ladapter = getListAdapter();
            WidgetListLoader loader = (ladapter instanceof WidgetListLoader ? (WidgetListLoader) ladapter : null);
            Bundle widgetPrefs = new Bundle();
        	// Key names must match the reads in onCreate.
        	widgetPrefs.putBundle("i", loader.thumbnailManager.saveState());
            outState.putBundle("a", widgetPrefs);
        }
    	super.onSaveInstanceState(outState);
    }

    @Override
    public void finish() {
        try {
            ListAdapter ladapter = getListAdapter();
            if (ladapter instanceof WidgetListLoader) {
                ((WidgetListLoader) ladapter).reset();
            }
        } catch (Exception e) {
        } finally {
            // super.finish sits in finally, so a failing reset never keeps the activity open.
            super.finish();
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Taps on an image row open the thumbnail popup instead of choosing; any other row returns
        // the choice at once.
        if (v instanceof ImageView) {
            // ポップアップ表示
            ImagePopup.show(this, l, position);
        } else {
            returnSelection(l, position, id);
        }
    }

    /**
     * A popup has no list view to hand over, so passing null makes returnSelection fall back to
     * getListAdapter.
     */
    @Override
    public void selectedInPopup(int position, long id) {
        // ポップアップ画像タップの場合
        returnSelection(null, position, id);
    }

    @Override
    public void expandedInPopup(int ppos, long id, String type) {
        // 使用しない
        return;
    }

    /** 選択済みの内容でインテントを戻して完了 */
    private void returnSelection(ListView l, int position, long id) {
        // The result copies the launch intent, so its data and extras come back to the caller
        // along with the added ones.
        Intent intent = new Intent(getIntent());
        // The row id is narrowed to int for the widget id extra.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, (int) id);
        Boolean isSimple = WidgetHelper.isSimpleStyle(this, (int) id);
        // supportsCenterText is added only when WidgetHelper gives a definite answer; a null
        // leaves it out.
        if (isSimple != null) {
            intent.putExtra("supportsCenterText", isSimple.booleanValue());
        }

        // Without a data URI the widget id alone is the answer.
        if (!hasData) {
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        try {
            // With a URI, the picked store's JSON text goes back under "cjson". If the item is not
            // a WidgetConfigStore, store is null and the call throws, so the result becomes
            // canceled. finish runs in both cases.
            ListAdapter ladapter = (l == null ? getListAdapter() : l.getAdapter());
            Object item = ladapter.getItem(position);
            WidgetConfigStore store = (item instanceof WidgetConfigStore ? (WidgetConfigStore) item : null);
            String cjson = store.asJsonObject().toString();
            intent.putExtra("cjson", cjson);
            setResult(RESULT_OK, intent);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * 戻り値からcjsonを取り出す
     * @param data 戻り値
     * @return　cjson
     */
    public static JSONObject getConfigJson(Intent data) {
        // Yields null for a null intent, a missing "cjson" extra, or text that JSONObject cannot
        // parse.
        try {
            if (data == null) {
                return null;
            }
            String cjsonStr = data.getStringExtra("cjson");
            return cjsonStr == null ? null : new JSONObject(cjsonStr);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * cjsonを除去したIntentを作成して返す
     * @param intent 元となるIntent
     * @return　cjsonを除去したIntent
     */
    public static Intent stripConfigJson(Intent intent) {
        if (intent == null) {
            return null;
        }
        // Works on a copy, so the caller's intent keeps "cjson". Null comes back for null input or
        // if the removal throws.
        Intent stripped = new Intent(intent);
        try {
            stripped.removeExtra("cjson");
        } catch (Exception e) {
            return null;
        }
        return stripped;
    }

    /**
     * WidgetListActivityに渡すファイルが存在するかチェックするフィルタを返す
     * @return ファイルの存在をチェックするフィルタ
     */
    public static ActivityResultTracker.Preprocessor createFileFilter() {
        // Only intents aimed at this activity in the caller's own package are inspected. Any other
        // intent, or one without a full component, passes through unchanged.
        return new ActivityResultTracker.Preprocessor() {
            @Override
            public Intent process(Activity source, Intent data, ActivityResultTracker.ProcessingContext pcontext) {
                if (data == null) {
                    return data;
                }
                ComponentName comp = data.getComponent();
                String pkgName = (comp == null ? null : comp.getPackageName());
                String clsName = (comp == null ? null : comp.getClassName());
                if (pkgName == null || clsName == null) {
                    return data;
                }

                // 同一のActivityであれば内容チェックを行う
                if (pkgName.equals(source.getPackageName()) && clsName.equals(WidgetListActivity.class.getName())) {
                    // For this activity, a missing URI or a path with no file on disk makes the
                    // filter return null instead of the intent.
                    Uri uri = data.getData();
                    if (uri == null) {
                        return null;
                    }
                    if (!new File(uri.getPath()).exists()) {
                        return null;
                    }
                }
                return data;
            }
        };
    }
}
