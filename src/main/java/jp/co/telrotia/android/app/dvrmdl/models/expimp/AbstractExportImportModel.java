/*
 * Base for export and import models: it holds the context, progress listener, target file and an
 * optional set of widget ids. Subclasses implement execute and use containsInTargets to pick which
 * widgets to process. The setters return this so calls can be chained.
 */
package jp.co.telrotia.android.app.dvrmdl.models.expimp;

import android.content.Context;
import android.util.SparseBooleanArray;

import java.io.File;

public abstract class AbstractExportImportModel implements ImportExportModel {
    protected final Context context;
    protected ExportImportListener listener;
    protected File target;
    /**
     * Null means no filter, so every id is included. Otherwise only ids stored as true count.
     */
    protected SparseBooleanArray targetIds;

    public AbstractExportImportModel(final Context context) {
        this.context = context;
    }

    @Override
    public AbstractExportImportModel setListener(final ExportImportListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public AbstractExportImportModel setTarget(final File file) {
        this.target = file;
        return this;
    }

    protected boolean containsInTargets(final int id) {
        if (targetIds == null) return true;
        // An empty but non-null set excludes every id, unlike the null case.
        return targetIds.get(id, false);
    }

    protected boolean targetWidgetIsSet() {
        // Tells a filter with members apart from no filter or an empty one.
        return (targetIds != null) && (targetIds.size() > 0);
    }

    @Override
    public void setTargetWidgetIds(final int[] ids) {
        // Null clears the filter so every id is included again.
        if (ids == null) {
            this.targetIds = null;
            return;
        }

        SparseBooleanArray array;
        if ((array = targetIds) == null) {
            array = new SparseBooleanArray();
            targetIds = array;
        }

        // Ids are added to any existing set, not replacing it. Setting [3,5] and then [7] includes
        // 3, 5 and 7. An empty array on a null filter makes an empty set that excludes everything.
        for (int id : ids) {
            array.put(id, true);
        }
    }

    @Override
    public File getTarget() {
        return target;
    }

    /**
     * A hook that does nothing here.
     */
    protected void setupTarget() {
    }

    @Override
    public android.content.Context getContext() {
        return context;
    }

    @Override
    public abstract void execute();
}
