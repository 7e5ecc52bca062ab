/*
 * Implements ComponentController by reconciling widget rows in a local database, reached through
 * WidgetDbHelper, with favorites reported by a launcher's content provider through
 * FavoritesHelper. Each operation opens its own WidgetDbHelper, runs transaction objects through
 * execute and closes the helper in a finally block, so no database handle lives between calls.
 * enable deletes a provider's rows except those matching current favorite ids. disable and setMode
 * move rows from a favorite's original id to its current row id. getLabel and isGranted look rows
 * up per favorite of one widget id.
 */
package app.ads;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.DatabaseUtils;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * HTCランチャーのウジェット連携に関するストア。
 */
public final class LauncherLinkStore implements ComponentController {
    private FavoritesHelper query = new FavoritesHelper();

    /**
     * HTCランチャーがインストールされているかを確認する。
     *
     * @param context コンテキスト
     * @return trueがインストールされている。
     */
    public static boolean isHtcLauncherInstalled(Context context) {
        // Catching Throwable makes any failure, including an Error, report the launcher as not
        // installed.
        try {
            // A null result means no provider is registered under that authority; the favorites
            // query below is a second check that the provider actually answers.
            final ProviderInfo providerInfo =
                    context.getPackageManager().resolveContentProvider("com.htc.launcher.settings", 0);
            if (providerInfo != null) {
                new FavoritesHelper();
                // 問い合わせに失敗したときは例外となりfalseを返す
                FavoritesHelper.queryFirstFavorite(context);
                return true;
            }
            // プロバイダ無し
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void enable(Context context, ComponentName provider) {
        // Favorites are read before the database is opened, so a failing query leaves nothing to
        // close.
        final List<FavoriteItem> favorites = FavoritesHelper.queryFavorites(context, provider, null);
        final WidgetDbHelper helper = new WidgetDbHelper(context);
        helper.open();
        try {
            // With a null provider no row is deleted, though the favorites query above still runs.
            if (provider != null) {
                final String flatProvider = provider.flattenToShortString();
                final StringBuilder sb = new StringBuilder();
                // The flattened name is quoted and escaped so it can be embedded in the WHERE
                // text, giving for example cname='pkg/.W'.
                sb.append("cname=").append(DatabaseUtils.sqlEscapeString(flatProvider));
                // プロバイダのウジェットがついている場合はやる
                if (favorites.size() > 0) {
                    // _id完全一致除外、ユニークなのでinにする
                    final TreeSet<Long> favoritesIds = new TreeSet<Long>();
                    // Both ids of each favorite are protected, because a row may still be keyed by
                    // either one before remapping.
                    for (FavoriteItem favorite : favorites) {
                        favoritesIds.add(favorite.rowId);
                        // An original id of zero or less is treated as absent and not added.
                        if (favorite.origId > 0) {
                            favoritesIds.add(favorite.origId);
                        }
                    }
                    final int size = favoritesIds.size();
                    // cursor counts ids already written so a comma goes only between ids:
                    // favorites (row 7, orig 3) and (row 5, orig 0) yield the sorted set {3,5,7}
                    // and the text _id NOT IN(3,5,7).
                    int cursor = 0;
                    sb.append(" AND ")
                            .append("_id NOT IN(");
                    for (Long id : favoritesIds) {
                        sb.append(id);
                        if (++cursor < size) {
                            sb.append(',');
                        }
                    }
                    sb.append(')');
                }
                // With no favorites the clause is just the cname test, so every row of the
                // provider is deleted.
                final String where = sb.toString();
                final DeleteTokensTransaction deleteTask = new DeleteTokensTransaction(helper, where);
                helper.execute(deleteTask);
            }
        } finally {
            helper.close();
        }
    }

    @Override
    public String getLabel(Context context, int appWidgetId) {
    	// getAppWidgetInfo gives null for an unknown widget id, which leads to a null label below.
    	final AppWidgetProviderInfo info = AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId);
    	final ComponentName provider = info == null ? null : info.provider;
        if (provider != null) {
            final List<FavoriteItem> favorites
                    = FavoritesHelper.queryFavorites(context, provider,
                    "appWidgetId=" + appWidgetId);
            if (favorites.size() > 0) {
                final WidgetDbHelper helper = new WidgetDbHelper(context);
                helper.open();
                try {
                    for (FavoriteItem favorite : favorites) {
                        // The first non-null label wins; favorites are tried in list order, row id
                        // before original id, and the finally block still closes the helper on
                        // this early return.
                        final String label1 = helper.queryLabel(favorite.rowId, provider);
                        if (label1 != null) {
                            return label1;
                        }
                        // 行IDで見つからなければ元のIDで探す
                        final String label0 = helper.queryLabel(favorite.origId, provider);
                        if (label0 != null) {
                            return label0;
                        }
                    }
                } finally {
                    helper.close();
                }
            }
        }

        return null;
    }

    @Override
    public String[] getEnabledNames(Context context, ComponentName provider) {
        final WidgetDbHelper helper = new WidgetDbHelper(context);
        helper.open();
        try {
            // Differs from getDisabledNames only in the selection, equality instead of inequality
            // on cname.
            return helper.queryNames(provider, "cname=?");
        } finally {
            helper.close();
        }
    }

    @Override
    public String[] getDisabledNames(Context context, ComponentName provider) {
        final WidgetDbHelper helper = new WidgetDbHelper(context);
        helper.open();
        try {
            return helper.queryNames(provider, "cname<>?");
        } finally {
            helper.close();
        }
    }

    @Override
    public void disable(Context context, ComponentName provider) {
        // Every favorite of the provider is remapped, whereas setMode restricts to one widget id.
        final ArrayList<FavoriteItem> favorites = FavoritesHelper.queryFavorites(context, provider, null);
        remapIds(context, favorites);
    }

    @Override
    public void setMode(Context context, int appWidgetId) {
        final AppWidgetProviderInfo info = AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId);
        final ComponentName provider = info == null ? null : info.provider;
        if (provider != null) {
            final ArrayList<FavoriteItem> favorites =
                    FavoritesHelper.queryFavorites(context, provider, "appWidgetId=" + appWidgetId);
            remapIds(context, favorites);
        }
    }

    /**
     * Rows are moved from a favorite's original id to its row id; for example orig 3 and row 7
     * runs a move from 3 to 7.
     */
    private static void remapIds(Context context, ArrayList<FavoriteItem> favorites) {
        final WidgetDbHelper helper = new WidgetDbHelper(context);
        helper.open();
        try {
            for (FavoriteItem favorite : favorites) {
                final long id0 = favorite.origId;
                final long id1 = favorite.rowId;
                // Equal ids need no move, so no transaction is executed for them.
                if (id0 != id1) {
                    final MoveTokenTransaction remapTask
                            = new MoveTokenTransaction(helper, id0, id1);
                    helper.execute(remapTask);
                }
            }
        } finally {
            helper.close();
        }
    }

	@Override
	public boolean isGranted(Context context, int appWidgetId, String flag) {
    	final AppWidgetProviderInfo info = AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId);
    	final ComponentName provider = info == null ? null : info.provider;
        if (provider == null) {
            return false;
        }
        final List<FavoriteItem> favorites = FavoritesHelper.queryFavorites(context,
                provider, "appWidgetId=" + appWidgetId);
        boolean ret = false;

        // The helper is opened lazily, so a widget with no favorites never opens the database.
        WidgetDbHelper helper = null;
        try {
            for (FavoriteItem favorite : favorites) {
                if (helper == null) {
                    helper = new WidgetDbHelper(context);
                    helper.open();
                }
                // Values come from a static query keyed by the favorite's row id, the provider and
                // the flag.
                final ContentValues values =
                        WidgetDbHelper.queryValues(favorite.rowId, provider, flag);
                final Long rowId = values.getAsLong(BaseColumns._ID);
                // A missing or non-positive _id means no stored row to replace, so only the result
                // flag is set.
                if (rowId != null && rowId > 0) {
                    final ReplaceTokenTransaction task = new ReplaceTokenTransaction(helper, rowId, values);
                    helper.execute(task);
                }
                // The result is true once any favorite exists, whether or not a replace ran.
                ret = true;
            }
        } finally {
            if (helper != null) {
                helper.close();
            }
        }
        return ret;
	}
}
