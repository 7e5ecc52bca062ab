/*
 * Receives home screen widget broadcasts and hands updates and cleanup to a WidgetProviders
 * helper. onReceive handles single-widget deletion and a custom update action itself and passes
 * every other action to the framework's usual dispatch. Subclasses differ only in getWidgetKey,
 * the key handed to the helper when configs or preferences are deleted. For each update the helper
 * gets a fresh error notifier as its callback, which is cleared in finally.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ads.CrashReporter2;
import app.ads.CrashReporter2.ReportDialogConfig;
import app.ads.ErrorNotifier;
import app.ads.WidgetProviders;

/**
 * This class manage the Home screen widget.
 */
public class VisualizerWidgetProvider extends AppWidgetProvider {

    /**
     * Instance state lasts one broadcast, since the framework creates a new receiver instance for
     * each broadcast it delivers.
     */
    private WidgetProviders updater = new WidgetProviders();

    /**
     * get H/V information key of this widget
     */
    public String getWidgetKey() {
        // Base key; each subclass returns its own one-letter key.
        return "n";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final ErrorNotifier notifier = new ErrorNotifier();
        // get appwidget manager.
        // if can not get appwidget manager, then skeep processing.
        final AppWidgetManager widgetMgr;
        // Without a widget manager nothing can be updated, so the broadcast is dropped.
        try {
            widgetMgr = AppWidgetManager.getInstance(context);
        } catch (Exception e) {
            return;
        }

        // updates and delete widgets.
        try {
            // The callback and the pending intent are set before any dispatch, and the callback is
            // cleared in finally even if an update throws.
            updater.updateCallback = notifier;
            updater.pendingConfigIntent.set(intent);

            // crash reporter
            final ReportDialogConfig dialogConfig = new ReportDialogConfig(
                    R.string.report_title, R.string.report_message,
                    android.R.string.yes, android.R.string.no);
            // Installed on each broadcast, before the action is dispatched.
            CrashReporter2.installWithTitles(
                    context,
                    "DesktopVisualizeR",
                    "crash.log",
                    dialogConfig);

            boolean handled = false;
            final String action = intent.getAction();
            // A missing extras bundle becomes the empty bundle, so the lookups below return their
            // defaults.
            final Bundle extras = intent.getExtras() == null ? Bundle.EMPTY : intent.getExtras();

            // A deletion with a valid single id goes to onDeleted. It counts as handled even
            // without an id, so super never receives it.
            if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
                final int widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    onDeleted(context, new int[] { widgetId });
                }
                handled = true;
            } else if ("jp.co.telrotia.android.app.dskvzr.ACTION_UPDATE".equals(action)) {
                // Accepts an id array or a single id; for example, only EXTRA_APPWIDGET_ID=7
                // becomes {7}. With neither, nothing updates but the action still counts as
                // handled.
                int[] widgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                if (widgetIds == null) {
                    final int widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                    if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                        widgetIds = new int[] { widgetId };
                    }
                }
                if (widgetIds != null) {
                    updater.updateWidgets(context, widgetMgr, widgetIds, getClass());
                }
                handled = true;
            }

            if (!handled) {
                super.onReceive(context, intent);
            }
        } finally {
            updater.updateCallback = null;
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Deletes stored configs for these ids under this class's key before the framework's own
        // handling.
        WidgetProviders.deleteWidgetConfigs(context, appWidgetIds, getWidgetKey());
        // call super
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        // Called when the last widget of this class is removed; the helper then clears every
        // widget of this class.
        WidgetProviders.clearWidgetsOfClass(context, getClass());
        // call super
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        // call super
        super.onEnabled(context);

        // clear preferences of some same class
        WidgetProviders.clearWidgetPrefs(context, getClass(), getWidgetKey());
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Same callback lifetime as in onReceive: set for the update and cleared afterwards.
        final ErrorNotifier notifier = new ErrorNotifier();
        try {
            updater.updateCallback = notifier;
            updater.updateWidgets(context, appWidgetManager, appWidgetIds, getClass());
        } finally {
            updater.updateCallback = null;
        }
    }

}
