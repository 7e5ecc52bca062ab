/*
 * Restores a backup requested by broadcast, with no UI. If the user setting allows restoring, it
 * resolves the "file" extra to a readable file, runs an ImportModel with itself as listener and,
 * once at least one item was restored, broadcasts a refresh intent. Any failed check returns
 * silently.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import jp.co.telrotia.android.app.dvrmdl.models.expimp.ExportImportListener;
import jp.co.telrotia.android.app.dvrmdl.models.expimp.ImpExpConstants;
import jp.co.telrotia.android.app.dvrmdl.models.expimp.ImportExportModel;
import jp.co.telrotia.android.app.dvrmdl.models.expimp.ImportModel;

import app.ads.IntentFilterUtil;
import app.ads.RefreshClickListener;

/**
 * Intentによるレストア.
 */
public class RestoreReceiver extends BroadcastReceiver implements ExportImportListener {

    @Override
    public void onReceive(Context context, Intent received) {
        if (context == null || received == null) {
            return;
        }
        // 設定確認.
        if (!ImportModel.permittedByUserSetting(context)) {
            @SuppressWarnings("unused")
            CharSequence denied = context.getString(R.string.a0018_restore_denied);
            return;
        }
        String file = received.getStringExtra("file");
        if (file == null) {
            return;
        }
        // スラッシュ区切りが無い場合, バックアップフォルダ内を示す.
        if (!file.contains(File.separator)) {
            File backupDirectory = ImpExpConstants.getBackupDirectory();
            file = new File(backupDirectory, file).getPath();
        } else {
            // 絶対パスか確認, 違う場合はsdcard付加.
            if (!file.startsWith(File.separator)) {
                File sdRoot = Environment.getExternalStorageDirectory();
                if (sdRoot != null) {
                    file = sdRoot.getPath() + File.separator + file;
                }
            }
        }
        // ファイル存在確認.
        File targetFile = new File(file);
        // Directories fail the isFile check.
        boolean valid = targetFile.exists() && targetFile.canRead() && //
                targetFile.isFile();
        // A string that fails as a plain path is tried once more as the path part of a parsed URI;
        // if that fails too, nothing is restored.
        if (!valid) {
            // ファイルが無い場合の再判定 URIとして確認する.
            Uri uri = Uri.parse(file);
            targetFile = new File(uri.getPath());
            valid = targetFile.exists() && targetFile.canRead() && //
                    targetFile.isFile();
            if (!valid) {
                return;
            }
        }
        // レストア実行.
        ImportModel imp = new ImportModel(context);
        // Ids from the "id" extra are set on the model as its target widget ids.
        int[] targetIds = IntentFilterUtil.getWidgetIds(received, "id");
        imp.setTargetWidgetIds(targetIds);
        imp.setTarget(targetFile);
        imp.setListener(this);
        imp.execute();
    }

    /**
     * Progress and start callbacks need no action here.
     */
    @Override
    public void onProgress(ImportExportModel imp, int sequencial) {
    }

    @Override
    public void onExportStart(ImportExportModel imp, //
            int totalCount) {
    }

    @Override
    public void onExportEnded(ImportExportModel imp, //
            Throwable thrown, //
            int successCount, //
            int totalCount, //
            int[] targetWidgetIds) {
        // 終了.
        Context context = imp.getContext();
        // No refresh when nothing was restored or the model has no context.
        if (successCount <= 0 || context == null) {
            return;
        }
        // テーマ変更を通知し画面更新を行う.
        RefreshClickListener refresh = new RefreshClickListener(context);
        // Unlike RestoreActivity, the all-theme choice comes from the stored setting the listener
        // exposes, defaulting to false.
        boolean modifyAllTheme = refresh.prefs.getBoolean(refresh.modifyKey, //
                false);
        Intent intent = //
        RefreshClickListener.createRefreshIntent(context, modifyAllTheme);
        // 対象ウィジェットIDが取得出来た場合だけ対象とする.
        if (targetWidgetIds != null && targetWidgetIds.length > 0) {
            // An empty id array is treated like null here.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, //
                    targetWidgetIds);
        }
        // A failing broadcast is ignored; the restore itself has already ended.
        try {
            context.sendBroadcast(intent);
        } catch (Throwable ignored) {
            // ignored.
        }
    }
}
