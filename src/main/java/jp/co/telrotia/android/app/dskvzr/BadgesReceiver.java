package jp.co.telrotia.android.app.dskvzr;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import app.ads.BadgeStore;
import app.ads.DeviceCapabilities;
import app.ads.RefreshClickListener;
import app.ads.WidgetBadge;

import org.json.JSONObject;

/**
 * Receives either a request to refresh badge widgets by filter, or a badge config change for one
 * widget.
 */
public class BadgesReceiver
extends BroadcastReceiver
{
	/*
	 * ----------------------------------------------------------------
	 *  Overrides
	 * ----------------------------------------------------------------
	 */
	
	//  onReceive()
	//--------------------------------------------------------------------------
	
	@Override
	public void onReceive(
		Context	context,
		Intent	intent
		)
	{
		//  バッジウィジェットをサポートするバージョンではない場合
		if (!DeviceCapabilities.hasSourceBounds())
			return;
		
		//  actionが "jp.co.telrotia.android.app.dskvzr.REFRESH_BADGE_WIDGETS"
		//  の場合、指定されたバッジフィルタ・ウィジェット群のリフレッシュを行う
		if ("jp.co.telrotia.android.app.dskvzr.REFRESH_BADGE_WIDGETS".equals(intent.getAction()))
		{
			try
			{
				//  フィルターの取得
				final Parcelable[]	filters =
					intent.getParcelableArrayExtra("filters");
				
				if (filters != null && filters.length > 0)
				{
					// Entries that are not Intents become null at the same index, so the array
					// keeps the same length and order as the extra.
					final Intent[]	filterIntents = new Intent[filters.length];
					final int		numIntents    = filterIntents.length;
					
					for (int loop = 0; loop < numIntents; ++loop)
					{
						filterIntents[loop] =
							(filters[loop] != null &&
							Intent.class.isInstance(filters[loop]))
								? Intent.class.cast(filters[loop]) : null;
					}
					
					//  リクエストされたフィルターとウィジェットをリフレッシュ
					WidgetRefresher.refreshBadgedWidgets(context, filterIntents);
				}
			}
			catch (Exception ex) { ex = null; }
			
			return;
		}
		
		//  ウィジェットが指定されていない場合は何もしない
		int	appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
		
		// An id of 0 means no widget. An id that the widget manager does not know, or that makes
		// it throw, is treated as 0 as well.
		if (appWidgetId != 0)
		{
			//  指定されたIDが無効な場合は抜ける
			try
			{
				final AppWidgetManager	wman = AppWidgetManager.getInstance(context);
				final AppWidgetProviderInfo	info
					= wman.getAppWidgetInfo(appWidgetId);
				
				if (info == null)
					appWidgetId = 0;
			}
			catch (Throwable e) { appWidgetId = 0; }
		}
		
		if (appWidgetId == 0)
			return;
		
		//  設定情報を生成
		final String	_cfg = intent.getStringExtra("conf");
		
		try
		{
			// An empty or missing conf passes null into normalizeConfig, and the result is merged
			// into the stored badge rather than replacing it.
			final JSONObject	cfgDiff
				= WidgetBadge.normalizeConfig(
					!TextUtils.isEmpty(_cfg) ? new JSONObject(_cfg) : null);
			
			//  ウィジェットのバッジを取得
			final BadgeStore	bstore   = new BadgeStore(appWidgetId);
			JSONObject			badge    = bstore.queryBadge(context);
			
			//  既存の設定と統合
			badge = WidgetBadge.mergeConfig(badge, cfgDiff);
			
			//  保存して完了
			bstore.saveBadge(context, badge);
			
			//  更新をリクエスト
			final Intent	refresh = new Intent(context, WidgetRefresher.class);
			
			refresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			
			final RefreshClickListener	listener = new RefreshClickListener(context);
			
			refresh.putExtra("modify",
				listener.prefs.getBoolean(listener.modifyKey, false));
			// The widget is refreshed without starting another badge refresh.
			refresh.putExtra("noBadgeRefresh", true);
			
			context.sendBroadcast(refresh);
		}
		catch (Exception ex) { ex = null; }
	}
}
