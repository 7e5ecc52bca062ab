/*
 * Restores widget settings from a ZIP backup whose config entry holds one JSON object with a key
 * per widget. execute collects the ids of placed widgets, from the enabled providers, that
 * containsInTargets accepts. It parses the config entry through readJson and readFully, then has
 * saveWidgetConfigs write each matching entry, reporting start, progress and end to the listener.
 * loadWidgets reads the same entry without applying anything and returns the parsed stores by
 * widget id. Both paths open the ZIP named by target and close it on success and on failure.
 */
package jp.co.telrotia.android.app.dvrmdl.models.expimp;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import jp.co.telrotia.android.app.dskvzr.R;
import jp.co.telrotia.android.app.dskvzr.WidgetConfigStore;

import app.ads.IteratorIterable;
import common.SparseArrayUtils;
import app.ads.WidgetAppState;
import app.ads.WidgetProviders;
import app.ads.WidgetStore;

import org.json.JSONObject;

/**
 * Importer.
 */
public class ImportModel extends AbstractExportImportModel {

    /**
     * Prefix of the per-widget keys in the config JSON; the rest of the key is the widget id in
     * decimal, so "id:42" maps to widget 42.
     */
    private static final String ID_PREFIX = "id:";

    /**
     * 復元が設定で許可されているか返す.
     * @return 許可されている場合true
     */
    public static boolean permittedByUserSetting(Context context) {
        // With no context there is no preference to read, so restoring counts as not permitted.
        if (context == null) {
            return false;
        }
        // The preference defaults to false, and any exception while reading it also gives false,
        // so restoring is allowed only when the setting is explicitly on.
        try {
            return PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean(context.getString(R.string.pkey_accept_restore), false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Constructor.
     */
    public ImportModel(Context context) {
        super(context);
    }

    @Override
    public void execute() {

        // Declared before the try so the catch block can close the ZIP and report the counts
        // reached so far.
        ZipFile zip = null;
        int resultNumOfWidgets = 0;
        int numOfTotal = 0;
        SparseIntArray appliedWidgets = null;
        try {

            setupTarget();

            AppWidgetManager awm = AppWidgetManager.getInstance(context);

            // 配置されているウィジェットを取得
            ComponentName[] providers = WidgetProviders.getEnabledProviders(context);
            // Collects ids across all enabled providers; ids rejected by containsInTargets are
            // left out and never restored.
            ArrayList<Integer> targetIds = new ArrayList<Integer>();
            for (ComponentName cm : providers) {
                int[] ids = awm.getAppWidgetIds(cm);
                if (ids != null) {
                    for (int wid : ids) {
                        if (containsInTargets(wid)) {
                            targetIds.add(wid);
                        }
                    }
                }
            }

            // Local copy of the listener; the start callback gets the number of matching widgets,
            // which bounds the progress count sent later.
            final ExportImportListener l = listener;
            if (l != null) {
                l.onExportStart(ImportModel.this, targetIds.size());
            }

            // 設定読み取り
            zip = new ZipFile(target);
            // If the entry is missing or its content is not valid JSON, readJson yields null and
            // the import then ends normally with zero totals instead of failing.
            ZipEntry cfg = zip.getEntry(ImpExpConstants.CONFIG);
            JSONObject json = readJson(zip, cfg);

            // Counts every top-level key, including ones without the id prefix, so
            // {"id:3":{},"id:7":{}} gives 2.
            numOfTotal = (json == null) ? 0 : json.length();

            // Applied ids are collected only when specific widgets were targeted; otherwise null
            // goes down to saveWidgetConfigs and on to the end callback.
            if (targetWidgetIsSet()) {
                appliedWidgets = new SparseIntArray();
            }

            // 設定の復元
            resultNumOfWidgets = saveWidgetConfigs(json, targetIds, appliedWidgets);

        } catch (Throwable e) {
            // Any Throwable aborts the import: the ZIP is closed and the listener gets the error
            // with a result count of zero, while failures inside the listener are swallowed.
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception ignored) {
                }
            }

            if (listener != null) {
                try {
                    listener.onExportEnded(ImportModel.this, e, 0, numOfTotal,
                        SparseArrayUtils.toIdArray(appliedWidgets));
                } catch (Exception ignored) {
                }
            }

            return;
        }

        try {
            zip.close();
        } catch (Exception ignored) {
        }

        // A null error marks success; the result is the number of target widgets that had an entry
        // in the JSON.
        if (listener != null) {
            try {
                listener.onExportEnded(ImportModel.this, null, resultNumOfWidgets, numOfTotal,
                    SparseArrayUtils.toIdArray(appliedWidgets));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 設定から、すべてのウィジェット設定を読み取る.
     * @param resultFlag 成否を返すフラグ
     * @return 読み取ったウィジェット設定。設定が読み取れない場合null
     */
    public SparseArray<WidgetConfigStore> loadWidgets(AtomicBoolean resultFlag) {

        SparseArray<WidgetConfigStore> stores = new SparseArray<WidgetConfigStore>();
        ZipFile zip = null;
        try {
            // 設定読み取り
            zip = new ZipFile(target);
            ZipEntry cfg = zip.getEntry(ImpExpConstants.CONFIG);
            JSONObject json = readJson(zip, cfg);

            // An unreadable config gives null rather than an empty map and leaves resultFlag
            // untouched; the finally block still closes the ZIP.
            if (json == null) {
                return null;
            }

            Iterable<String> it = new IteratorIterable<String>(json.keys());
            for (String key : it) {

                // Only keys like "id:12" describe widgets; any other key is skipped.
                if (!key.startsWith(ID_PREFIX)) {
                    continue;
                }
                JSONObject widgetStore = json.optJSONObject(key);
                if (widgetStore == null) {
                    continue;
                }
                // A bad id, a store that fails to parse or any other per-entry error drops just
                // that entry; stores whose intent is null or has a true "initial" extra are
                // skipped too, so only configured widgets are returned.
                try {
                    int id = Integer.parseInt(key.substring(ID_PREFIX.length()));
                    WidgetConfigStore sc = WidgetConfigStore.fromJson(widgetStore);
                    Intent shortcutIntent = sc.getIntent(context);
                    if (shortcutIntent == null || shortcutIntent.getBooleanExtra("initial", false)) {
                        continue;
                    }
                    stores.put(id, sc);
                } catch (Exception ignored) {
                }
            }

            // Reaching this point means the ZIP opened and the loop ran; the flag is set true even
            // if some entries were dropped.
            if (resultFlag != null) {
                resultFlag.set(true);
            }
        } catch (Throwable ignored) {
            // A failure to open the ZIP, or a Throwable outside the per-entry try, lands here; the
            // partial map collected so far is still returned.
            if (resultFlag != null) {
                resultFlag.set(false);
            }
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception ignored) {
                }
            }
        }

        return stores;
    }

    /**
     * Copies the stream into memory in 8 KB chunks until read returns -1, then closes both the
     * buffered wrapper and the underlying stream.
     */
    private static byte[] readFully(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(8192);
        BufferedInputStream bis = null;

        try {
            bis = new BufferedInputStream(is, 8192);

            byte[] bytes = new byte[8192];
            int r;
            while ((r = bis.read(bytes)) >= 0) {
                baos.write(bytes, 0, r);
            }
            baos.close();

        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception ignored) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
        return baos.toByteArray();
    }

    /**
     * Any failure, whether a missing entry, an I/O error or invalid JSON, yields null instead of
     * an exception.
     */
    private static JSONObject readJson(ZipFile zip, ZipEntry entry) {
        InputStream is = null;
        try {
            is = zip.getInputStream(entry);
            byte[] bytes = readFully(is);

            // The bytes are decoded with the platform default charset.
            return new JSONObject(new String(bytes));
        } catch (Exception e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Applies the JSON entry of each target widget, in target order, and returns how many targets
     * had an entry.
     */
    private int saveWidgetConfigs(
            JSONObject json, ArrayList<Integer> targetIds, SparseIntArray appliedIds) {

        // 設定
        if (json == null) {
            return 0;
        }

        int numOfProceeded = 0;
        final ExportImportListener l = listener;

        WidgetAppState cfm = WidgetStore.createConfigManager(context);

        // Example: targets [5, 9, 12] with entries for id:5 and id:12, where saving 12 throws,
        // returns 2 and leaves only 5 in appliedIds, because the counter advances after the try
        // whether or not the save succeeded.
        for (int wid : targetIds) {

            JSONObject jo = json.optJSONObject(ID_PREFIX + wid);
            if (jo == null) {
                continue;
            }

            try {
                WidgetConfigStore c = WidgetConfigStore.fromJson(jo);
                // Saved through the one config manager created above and shared by all widgets.
                c.save(context, cfm, wid, true);
                if (appliedIds != null) {
                    appliedIds.append(wid, wid);
                }
            } catch (Exception e) {
            }

            if (l != null) {
                l.onProgress(ImportModel.this, ++numOfProceeded);
            }
        }

        return numOfProceeded;
    }
}
