/*
 * Gathers the widget ids of every enabled provider, sorts them, and loads a WidgetConfigStore for
 * each. It keeps only stores whose intent exists and is not flagged "initial", keyed by widget id.
 */
package app.ads;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.telrotia.android.app.dskvzr.WidgetConfigStore;
import jp.co.telrotia.android.app.dskvzr.WidgetListActivity;

public final class WidgetConfigLoader implements WidgetListLoader.WidgetSource {
	private final Context context;

	public WidgetConfigLoader(final WidgetListActivity context) {
		this.context = context;
	}

	@Override
	public final String getLabel() {
		return null;
	}

	@Override
	public final SparseArray<WidgetConfigStore> loadStores(final AtomicBoolean hasFailure) {
		final Context context = this.context;
		final AppWidgetManager manager = AppWidgetManager.getInstance(context);
		final ComponentName[] cns = WidgetProviders.getEnabledProviders(context);
		final ArrayList<Integer> appWidgetIds = new ArrayList<Integer>();
		// hasFailure is set to true before scanning and is not cleared here, whatever is returned.
		hasFailure.set(true);
		for (final ComponentName cn : cns) {
			final int[] ids = manager.getAppWidgetIds(cn);
			if (ids == null || ids.length <= 0) {
				continue;
			}
			for (final int id : ids) {
				appWidgetIds.add(id);
			}
		}

		// No widget ids gives null, not an empty array.
		if (appWidgetIds.size() <= 0) {
			return null;
		}
		// Sorted ids let append add each key at the end of the SparseArray.
		Collections.sort(appWidgetIds);

		final WidgetAppState configManager = WidgetStore.createConfigManager(context);
		final SparseArray<WidgetConfigStore> stores = new SparseArray<WidgetConfigStore>();
		for (final Integer appWidgetId : appWidgetIds) {
			// An exception for one widget skips only that widget.
			try {
				final WidgetConfigStore store = WidgetConfigStore.load(context, configManager,
						appWidgetId.intValue());
				if (store == null) {
					continue;
				}
				final Intent intent = store.getIntent(context);
				// Stores with no intent, or whose intent has extra "initial" set to true, are left
				// out; a missing extra counts as false.
				if (intent == null
						|| intent.getBooleanExtra("initial", false)) {
					continue;
				}
				stores.append(appWidgetId.intValue(), store);
			} catch (Exception e) {
			}
		}
		return stores;
	}
}
