/*
 * Subclass of BadgeConfigDialog that passes its constructor arguments straight through and changes
 * only the activity query. Activities declaring the same tag meta-data value appear just once in
 * the result, while activities without that meta-data are all kept.
 */
package app.ads;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import jp.co.telrotia.android.app.dskvzr.DesktopVisualizerActivity;

public final class UniqueTagActivityQuery extends BadgeConfigDialog {

	private static final String APP_TAG_PREFIX = "jp.co.telrotia.android.app.dskvzr.addons.tag";

	/**
	 * コンストラクタ.<br>
	 * @param activity アクセス先のActivity
	 */
	public UniqueTagActivityQuery(DesktopVisualizerActivity activity,
			final BadgeConfigDialog.BroadcastListener listener,
			int requestCode, final Intent... removeIntent) {
		super(activity, listener, requestCode, removeIntent);
	}

	/**
	 * Intent に一致する Activity を検索します.<br>
	 * 
	 * 同じタグのメタデータを持つ Activity は最初の１件のみ返します.<br>
	 */
	@Override
	protected final List<ResolveInfo> queryActivities(PackageManager manager, Intent intent) {
		// 同じ attribute を持つ Activity は１回のみ参照. （類似アプリの排除）
		List<ResolveInfo> list = new ArrayList<ResolveInfo>();
		HashSet<String> tags = new HashSet<String>();
		// GET_META_DATA is needed so that metaData is filled in. The package manager's order
		// decides which same-tag activity is kept; for example, tags A, none, A, B give three
		// results.
		for (ResolveInfo info : manager.queryIntentActivities(intent, PackageManager.GET_META_DATA)) {
			String tag = null;
			final Bundle meta = info.activityInfo.metaData;
			if (meta != null) {
				tag = meta.getString(APP_TAG_PREFIX);
			}

			if (tag != null) {
				if (tags.contains(tag)) {
					continue;
				}
				tags.add(tag);
			}

			list.add(info);
		}
		return list;
	}

}
