/*
 * Serves as a widget source for WidgetListLoader that reads widget configurations from one file
 * through ImportModel, labelled by that file's name.
 */
package app.ads;

import android.net.Uri;
import android.util.SparseArray;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.telrotia.android.app.dskvzr.WidgetConfigStore;
import jp.co.telrotia.android.app.dskvzr.WidgetListActivity;
import jp.co.telrotia.android.app.dvrmdl.models.expimp.ImportModel;

/**
 * ウジェット設定のインポート処理。
 */
public final class WidgetImportTask implements WidgetListLoader.WidgetSource {
	/**
	 * インポート対象ファイル名。
	 */
	private final String fileName;

	/**
	 * 取込処理。
	 */
	private final ImportModel transporter;

	/**
	 * インポート対象ファイルを指定する。
	 *
	 * @param activity 呼び出し元
	 * @param path     インポート対象ファイル
	 */
	public WidgetImportTask(WidgetListActivity activity, Uri path) {
		this.transporter = new ImportModel(activity);
		// Only the path part of the Uri is used as a file path; a path of /sdcard/a.xml gives the
		// label a.xml.
		final File target = new File(path.getPath());
		this.fileName = target.getName();
		transporter.setTarget(target);
	}

	@Override
	public String getLabel() {
		return fileName;
	}

	@Override
	public SparseArray<WidgetConfigStore> loadStores(AtomicBoolean flag) {
		// The flag is set to true before loading and the same object is handed to loadWidgets,
		// which can read or change it.
		flag.set(true);
		return transporter.loadWidgets(flag);
	}
}
