/*
 * Contract for an export or import job: set the listener, target file and widget ids, then call
 * execute.
 */
package jp.co.telrotia.android.app.dvrmdl.models.expimp;

import android.content.Context;

import java.io.File;

public interface ImportExportModel {

	ImportExportModel setListener(ExportImportListener listener);

	Context getContext();

	ImportExportModel setTarget(File target);

	void setTargetWidgetIds(int[] ids);

	File getTarget();

	void execute();

}
