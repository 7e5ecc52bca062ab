package app.ads;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Reads the widget rows of the HTC launcher's favorites table (provider com.htc.launcher.settings).
 */
final class FavoritesHelper {
    static final Uri FAVORITES = Uri.parse("content://com.htc.launcher.settings/favorites");
    // itemType 4 is an app widget in the launcher's favorites table.
    private static final String WIDGETS = "itemType=4";
    // Column of the row id an item was first saved under; rows without it use their own id.
    private static final String ORIG_ID = "originalId";

    /**
     * Widget rows matching the selection (null for all) whose widget belongs to the provider
     * (null for any). A failing query throws.
     */
    static ArrayList<FavoriteItem> queryFavorites(Context context, ComponentName provider, String selection) {
        final ArrayList<FavoriteItem> items = new ArrayList<FavoriteItem>();
        // The selection is appended without brackets, so one using OR must bring its own
        // parentheses.
        final String where = (selection == null) ? WIDGETS : WIDGETS + " AND " + selection;
        final Cursor cursor = context.getContentResolver().query(FAVORITES, null, where, null, null);
        if (cursor == null) {
            throw new IllegalStateException("No favorites: " + FAVORITES);
        }
        try {
            final AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // Missing _id or appWidgetId throws IllegalArgumentException; originalId may be
            // absent.
            final int idCol = cursor.getColumnIndexOrThrow("_id");
            final int widgetCol = cursor.getColumnIndexOrThrow("appWidgetId");
            final int origCol = cursor.getColumnIndex(ORIG_ID);
            while (cursor.moveToNext()) {
                if (provider != null) {
                    // A widget id unknown to AppWidgetManager gives null info, and the row is
                    // skipped.
                    final AppWidgetProviderInfo info = manager.getAppWidgetInfo(cursor.getInt(widgetCol));
                    if (info == null || !provider.equals(info.provider)) {
                        continue;
                    }
                }
                final long rowId = cursor.getLong(idCol);
                final long origId = (origCol < 0 || cursor.isNull(origCol)) ? rowId : cursor.getLong(origCol);
                items.add(new FavoriteItem(rowId, origId));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /**
     * The first widget row, or null when there is none; throws when the launcher refuses the query.
     */
    static FavoriteItem queryFirstFavorite(Context context) {
        final ArrayList<FavoriteItem> items = queryFavorites(context, null, null);
        // First in the cursor's order; the query sets no sort order.
        return items.isEmpty() ? null : items.get(0);
    }
}
