/*
 * Receives refresh requests and turns them into ACTION_APPWIDGET_UPDATE broadcasts to enabled
 * widget providers. Each broadcast is marked manual and carries the mode flag, the badge-skip flag
 * and an optional prefs bundle. onReceive takes one of three paths: a mode change saves the new
 * mode and refreshes every widget; a single EXTRA_APPWIDGET_ID refreshes only that widget;
 * otherwise the EXTRA_APPWIDGET_IDS list is refreshed, or every widget when it is absent.
 * refreshBadgedWidgets collects widgets whose stored badge intent matches the given intents and
 * sends their ids back to this receiver, so that work ends in the list path.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseBooleanArray;

import java.util.ArrayList;

import app.ads.RefreshClickListener;
import app.ads.WidgetAppState;
import app.ads.WidgetHelper;
import app.ads.WidgetProviders;
import app.ads.WidgetStore;

/**
 * KDSWidgetの強制更新を行うためのBroadcastReceiverクラス
 */
public class WidgetRefresher extends BroadcastReceiver {
	/* (非 Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}

		// IDが設定されていたら、そのウィジェットのみ更新する
		int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

		// The saved mode lives in the listener's prefs under its modifyKey. "modify" defaults to
		// false on both sides, so a request without the extra matches a mode that was never saved.
		RefreshClickListener listener = new RefreshClickListener(context);

		// 現在表示中のモードをプリファレンスから取得する
		boolean modifySaved = listener.prefs.getBoolean(listener.modifyKey, false);
		// 呼び出し元のモードを取得する
		boolean modify = intent.getBooleanExtra("modify", false);

		WidgetHelper prefsHolder = new WidgetHelper();
		prefsHolder.extras = null;
		if (intent != null) {
			// The optional "prefs" bundle is passed through untouched into each update broadcast.
			prefsHolder.extras = intent.getBundleExtra("prefs");
		}
		Bundle extras = prefsHolder.extras;
		boolean badgeSkip = intent.getBooleanExtra("noBadgeRefresh", false);

		// A mode switch takes priority over any ids in the request. The new mode is stored with
		// commit, which writes synchronously, before the refresh. Passing null ids means every
		// widget of every enabled provider.
		if (modify != modifySaved) {
			if (listener.prefs.getBoolean(listener.modifyKey, false) != modify) {
				SharedPreferences.Editor editor = listener.prefs.edit();
				editor.putBoolean(listener.modifyKey, modify);
				editor.commit();
			}
			sendUpdates(context, extras, null, modify, badgeSkip);
		} else if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			// 指定されたウィジェットのみ更新
			sendUpdateForWidget(context, appWidgetId, extras, modify, badgeSkip);
		} else {
			// 指定IDのウィジェット（指定がなければ全て）を更新
			int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
			// A missing EXTRA_APPWIDGET_IDS gives null here, which sendUpdates treats as all
			// widgets.
			sendUpdates(context, extras, appWidgetIds, modify, badgeSkip);

		}
	}


	/**
	 * allIdsのうち、excludeにも含まれるIDだけを取り出す
	 * @param allIds 取り出す候補のIDを格納した配列
	 * @param exclude 照合するIDを格納した配列
	 * @return 両方に含まれるIDの配列
	 */
	private static int[] excludeIds(int[] allIds, int[] exclude) {
	    // Null or empty input on either side gives null, which sendUpdates reads as no widgets to
	    // update for that provider.
	    if (allIds == null || exclude == null) {
	        return null;
	    }
	    int count = allIds.length;
	    int exCount = exclude.length;
	    if (count <= 0 || exCount <= 0) {
	        return null;
	    }

	    // 高速な検索のため、照合するIDのハッシュテーブルを作成
	    SparseBooleanArray matchTableEx = new SparseBooleanArray(exCount);
	    for (int i = 0; i < exCount; ++i) {
	    	// Every listed id maps to false, so a lookup with default true tells a listed id
	    	// (false) from an unlisted one (true).
	    	matchTableEx.put(exclude[i], false); // 登録済みならfalseが返る
	    }

	    // 高速な取り出しのため、ハッシュテーブルを作成
	    SparseBooleanArray matchTableAll = new SparseBooleanArray();
	    for (int i = 0; i < count; ++i) {
	        // 候補IDを検索
	        int id = allIds[i];
	        // Example: allIds {9, 3, 5, 3} and exclude {3, 9, 7}. 9 and 3 look up false and are
	        // kept; 5 gets the default true and is dropped; the second 3 lands on the same key.
	        // The output is {3, 9}, because SparseBooleanArray keeps keys in ascending order
	        // without duplicates.
	        if (!matchTableEx.get(id, true)) {
	            // 照合先に含まれていれば残す
	            matchTableAll.put(id, true);
	        }
	    }

	    // ハッシュテーブルから配列に変換
	    int outSize = matchTableAll.size();
	    if (outSize < 0) {
	    	return null; // 正常処理ではあり得ないはずだが
	    }
	    int[] result = new int[outSize];
	    for (int i = 0; i < outSize; ++i) {
	        result[i] = matchTableAll.keyAt(i);
	    }
	    return result;
	}

	/**
	 * ウィジェットの更新を依頼する
	 * @param context コンテキスト
	 * @param prefs 表示設定
	 * @param exclude 更新対象のウィジェットID、nullなら全て
	 * @param modify モード
	 * @param badgeSkip バッジの再取得をせずにして良いか
	 */
	private static void sendUpdates(Context context, Bundle prefs,
			int[] exclude, boolean modify, boolean badgeSkip) {
		AppWidgetManager mgr = AppWidgetManager.getInstance(context);
		ComponentName[] components = WidgetProviders.getEnabledProviders(context);
		boolean isSend = false;
		// One broadcast goes to each provider that still has at least one widget after filtering;
		// a provider with none gets nothing.
		for (ComponentName comp : components) {
			// ウィジェットIDの取得
			int[] appWidgetIds = mgr.getAppWidgetIds(comp);

			// 特定IDに絞り込むケース
			if (exclude != null) {
				// The requested ids go in as allIds and this provider's ids as the match set, so
				// only requested ids this provider hosts are sent.
				appWidgetIds = excludeIds(exclude, appWidgetIds);
			}
			if (appWidgetIds != null && appWidgetIds.length > 0) {
				isSend = true;
				Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				intent.putExtra("modify", modify);
				intent.setComponent(comp);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
				intent.putExtra("noBadgeRefresh", badgeSkip);
				if (prefs != null) {
					intent.putExtra("prefs", prefs);
				}
				intent.putExtra("manual", true);
				context.sendBroadcast(intent);
			}
		}
		// When no provider got a broadcast, a notification with the same prefs is shown instead.
		if (!isSend) {
			new RefreshClickListener(context)
				.showNotification(context, prefs);
		}
    }

	/**
	 * 指定ウィジェットの更新を依頼する
	 * @param context コンテキスト
	 * @param widgetId ウィジェットID
	 * @param prefs 表示設定
	 * @param modify モード
	 * @param badgeSkip バッジの再取得をせずにして良いか
	 */
	static void sendUpdateForWidget(Context context, int widgetId, Bundle prefs,
			boolean modify, boolean badgeSkip) {
		AppWidgetManager mgr = AppWidgetManager.getInstance(context);
		AppWidgetProviderInfo info = mgr.getAppWidgetInfo(widgetId);
		// An id the manager has no info for is ignored without a broadcast.
		if (info == null) {
			return;
		}
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		intent.putExtra("modify", modify);
		// The update goes only to the provider that owns this id, with a one-element id array.
		intent.setComponent(info.provider);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { widgetId });
		intent.putExtra("noBadgeRefresh", badgeSkip);
		if (prefs != null) {
			intent.putExtra("prefs", prefs);
		}
		intent.putExtra("manual", true);
		context.sendBroadcast(intent);
    }

	/**
	 * バッジのインテントが一致するウィジェットの更新を依頼する
	 * @param context コンテキスト
	 * @param intents インテント一覧
	 * @return 実行があった場合、true
	 */
	static boolean refreshBadgedWidgets(Context context, Intent... intents) {
		AppWidgetManager mgr = AppWidgetManager.getInstance(context);
		ComponentName[] components = WidgetProviders.getEnabledProviders(context);
		ArrayList<Integer> idList = new ArrayList<Integer>();

		WidgetAppState state = WidgetStore.createConfigManager(context);
		context.getContentResolver();
		for (ComponentName comp : components) {
			// ウィジェットIDの取得
			int[] appWidgetIds = mgr.getAppWidgetIds(comp);
			if (appWidgetIds == null || appWidgetIds.length <= 0) {
			    continue;
			}

			for (int appWidgetId : appWidgetIds) {
			    // A failure while loading or checking one widget skips only that widget.
			    try {
	                WidgetConfigStore store = WidgetConfigStore.load(context, state, appWidgetId);
                    if (store == null) {
                        continue;
                    }

                    // Widgets without a stored config or a badge intent are never refreshed by
                    // this method.
                    Intent intentB = store.getBadgeIntent();
                    if (intentB == null) {
                        continue;
                    }
                    // データがある場合はMIMEタイプを設定し直したインテントで比較する
                    if(intentB.getData() != null){
                        Intent intentT = new Intent(intentB);
                        try{
                            intentT.setDataAndType(intentB.getData(), intentB.getType());
                            intentB = intentT;
                        }catch (Exception e) {
                        }
                    }
                    // filterEquals matches on intent-filter fields such as action, data, type,
                    // component and categories, not on extras, so extras on either side do not
                    // affect the match.
                    if (!matchesAny(intentB, intents)) {
                        continue;
                    }
                    idList.add(Integer.valueOf(appWidgetId));
			    } catch (Exception e) {
			    }
			}
		}

		int[] destIdArray = null;
		if (idList.size() > 0) {
		    destIdArray = new int[idList.size()];
		    for (int i = 0, count = destIdArray.length; i < count; ++i) {
                destIdArray[i] = idList.get(i);
            }
		} else {
		    // Nothing matched, so no broadcast is sent and the caller learns this from false.
		    return false;
		}

		RefreshClickListener listener = new RefreshClickListener(context);

		// 現在表示中のモードをプリファレンスから取得する
		boolean modify = listener.prefs.getBoolean(listener.modifyKey, false);
        // The request goes back to this receiver with the saved mode, so onReceive takes the
        // id-list path. No single id is set, so EXTRA_APPWIDGET_ID falls back to
        // INVALID_APPWIDGET_ID.
        Intent connect = new Intent();
        connect.setClass(context, WidgetRefresher.class);
        connect.putExtra("modify", modify);
		connect.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, destIdArray);
		context.sendBroadcast(connect);
		return true;
	}

    /**
     * インテントの配列の中のどれかに一致するかを調べる
     * @param src 判定対象のインテント
     * @param candidates インテントの配列
     * @return 一致があればtrue
     */
    private static boolean matchesAny(Intent src, Intent... candidates) {
    	// A null source or no candidates gives false; null entries among the candidates are
    	// skipped.
    	if (src == null || candidates == null || candidates.length <= 0) {
    		return false;
    	}
    	for (Intent cand : candidates) {
    		if (cand != null && src.filterEquals(cand)) {
    			return true;
    		}
    	}
    	return false;
    }
}
