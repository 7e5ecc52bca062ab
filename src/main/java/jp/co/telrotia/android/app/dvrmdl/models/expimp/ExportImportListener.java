/*
 * Callbacks for an export: start with its total, per-widget progress, and an end report with
 * counts or an error.
 */
package jp.co.telrotia.android.app.dvrmdl.models.expimp;

public interface ExportImportListener {
	void onExportStart(ImportExportModel model, int total);
	void onProgress(ImportExportModel model, int progress);
	void onExportEnded(ImportExportModel model, Throwable th, int exported, int total, int[] targets);
}
