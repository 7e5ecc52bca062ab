/*
 * Content provider that handles widget setup through WidgetInserter. insert passes the values to
 * insertWidget and answers with a URI under this provider's authority built from the returned
 * string. delete checks the URI shape and returns the count from checkWidget. onWidgetSaved is the
 * listener callback handed to insertWidget, and it redraws the saved widget. Each call makes its
 * own WidgetInserter, lends it the provider context and clears that reference in a finally block;
 * query, update and getType do no work.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.appwidget.AppWidgetManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import app.ads.WidgetAppState;
import app.ads.WidgetHelper;
import app.ads.WidgetInserter;
import app.ads.WidgetProviders;

/**
 * WidgetInserterを利用するプロバイダです。<br />
 */
public class SetupProvider extends ContentProvider
        implements WidgetInserter.WidgetSaveListener {

    public SetupProvider() {
    }

    @Override
    public boolean onCreate() {
        // Returns false without setting anything up; each operation builds what it needs on every
        // call.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final WidgetInserter worker = new WidgetInserter();
        try {
            worker.context = this.getContext();
            // 戻り値を取り出す
            final String result = worker.insertWidget(values, this);
            // A null result gives a null URI; otherwise the result string becomes the last path
            // segment, so result "5" gives .../setupprovider/5.
            return result == null ? null : Uri.parse("content://jp.co.telrotia.android.app.dskvzr.setupprovider/" + result);

        } finally {
            // コンテキストは破棄する
            worker.context = null;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // uri のパースをする
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Accepts only URIs of this authority with a numeric first segment followed by two more
        // segments, such as .../12/a/b; any other shape deletes nothing and returns 0.
        matcher.addURI("jp.co.telrotia.android.app.dskvzr.setupprovider", "#/*/*", 1);
        switch (matcher.match(uri)) {
        case 1:
            break;
        default:
            return 0;
        }
        // 処理を実施する
        final WidgetInserter worker = new WidgetInserter();
        try {
            worker.context = this.getContext();
            // 戻り値を取り出す
            return worker.checkWidget(uri);

        } finally {
            // コンテキストは破棄する
            worker.context = null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public final void onWidgetSaved(final Context context, final int widgetId,
            final WidgetAppState widgetAppState) {

        // Any exception from the redraw is swallowed here, so a failed refresh is never thrown
        // back to the code that reported the save.
        try {
            // ウィジェットを更新する
            WidgetProviders.updateWidget(context, widgetAppState, null, widgetId,
                    AppWidgetManager.getInstance(this.getContext()), null, new WidgetHelper());

        } catch (final Exception ex) {
            // 例外は無視して処理を継続する
        }
    }
}
