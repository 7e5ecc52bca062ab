/*
 * Writes the configurations of selected home-screen widgets into a zip at the target file as one
 * JSON entry. execute collects widget ids of enabled providers that pass containsInTargets,
 * reports the count, serializes each config, and finishes with onExportEnded on every path when a
 * listener is set. Exceptions thrown by the listener are swallowed.
 */
package jp.co.telrotia.android.app.dvrmdl.models.expimp;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.SparseIntArray;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jp.co.telrotia.android.app.dskvzr.WidgetConfigStore;

import app.ads.WidgetAppState;
import app.ads.WidgetProviders;
import app.ads.WidgetStore;

import org.json.JSONException;
import org.json.JSONObject;

public class ExportModel extends AbstractExportImportModel {
	
	public ExportModel(Context context) {
		super(context);
	}

	@Override
	public void execute() {
		int cnt = 0;
		OutputStream out = null;
		SparseIntArray exported = null;

		try {
			// Without a target nothing is written and zero counts are reported.
			if (target == null || target == null) {
				if (this.listener != null) {
					try {
						this.listener.onExportEnded(this, null, 0, 0, null);
					} catch (Exception e) {}
				}
				return;
			}

			// The mkdirs result is ignored; a missing directory surfaces when FileOutputStream
			// opens the file.
			target.getParentFile().mkdirs();
			
			final AppWidgetManager wm = AppWidgetManager.getInstance(context);
			final ComponentName[] cns = WidgetProviders.getEnabledProviders(context);
			
			final ArrayList<Integer> targets = new ArrayList<Integer>();
			for (ComponentName cn : cns) {
				int[] ids = wm.getAppWidgetIds(cn);
				if (ids != null) {
					for (int id : ids) {
						if (containsInTargets(id)) {
							targets.add(id);
						}
					}
				}
			}
			
			ExportImportListener listener = this.listener;
			if (listener != null) listener.onExportStart(this, targets.size());

			// With no matching widgets no zip is created, and the end report carries 0.
			if (targets.size() > 0) {
				if (targetWidgetIsSet()) {
					exported = new SparseIntArray();
				}
				
				out = new ZipOutputStream(new FileOutputStream(target));
				((ZipOutputStream)out).putNextEntry(new ZipEntry(ImpExpConstants.CONFIG));
				// closeEntry runs even when writing fails, before the outer catch closes the
				// stream.
				try {
					cnt = writeWidgetConfigs(out, targets, exported);
				} finally {
					((ZipOutputStream)out).closeEntry();
				}
			}
		} catch (final Throwable th) {
			// cnt is still 0 here if writeWidgetConfigs threw, because its result is never
			// assigned.
			if (out != null) try { out.close(); } catch (Exception e) {}
			if (this.listener != null) {
				try {
					this.listener.onExportEnded(this, th, cnt, cnt, null);
				} catch (Exception e) {}
			}
			return;
		}
		
		Throwable error = null;
		// Closing finishes the zip archive, so a close failure is reported as the error even
		// though every config was already written.
		if (out != null) try { out.close(); } catch (Exception e) { error = e; }
		if (this.listener != null) {
			try {
				this.listener.onExportEnded(this, error, cnt, cnt, null);
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Loads every config into one JSON object keyed "id:<widgetId>", so widget 42 becomes "id:42".
	 * onProgress receives the running count 1..n. The text is written with an indent of 2 only
	 * after all loads succeed, using the platform default charset, so a failure partway writes
	 * nothing to the entry.
	 */
	private int writeWidgetConfigs(OutputStream out, ArrayList<Integer> targets, SparseIntArray exported) throws IOException, JSONException {
		int cnt = 0;
		final ExportImportListener listener = this.listener;
		
		final WidgetAppState configManager = WidgetStore.createConfigManager(context);
		JSONObject root, child;

		root = new JSONObject();
		
		for (Integer widgetId : targets) {
			child = WidgetConfigStore.load(context, configManager, widgetId).asJsonObject();
			root.put("id:" + widgetId, child);
			
			if (listener != null) {
				listener.onProgress(this, ++cnt);
			}
			if (exported != null) {
				exported.append(widgetId, widgetId);
			}
		}
		
		out.write(root.toString(2).getBytes());
		return cnt;
	}
}
