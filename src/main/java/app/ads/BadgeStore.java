/*
 * Reads and writes one badge's settings, stored as a JSON string in column b of a content provider
 * row keyed by the badge id. Both directions do nothing when DeviceCapabilities.hasSourceBounds()
 * is false. Saving deletes the row and then inserts a fresh one.
 */
package app.ads;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * このアプリケーションへのバッジの保存・読み込みを行うクラスです.<br>
 *
 * 端末の ContentProvider を経由して設定を読み込みます.<br>
 *
 */

public final class BadgeStore {

	/**
	 * Used as the row key in both URIs; saveBadge ignores negative ids, while queryBadge still
	 * queries with them.
	 */
	private final int badgeId;

	// バッジ設定値ストアクラス
	public BadgeStore(int badgeId) {
		this.badgeId = badgeId;
	}

	/**
	 * バッジを ContentProvider から読み込みます.<br>
	 * 
	 * @param context {@link Context} オブジェクト
	 * @return 読み込んだ設定値の {@link JSONObject}
	 */
	public final JSONObject queryBadge(Context context) {
		if (!DeviceCapabilities.hasSourceBounds()) {
			return null;
		}
		Uri uri = Uri.parse("content://jp.co.telrotia.android.app.dskvzr.badgesprovider/id/" + badgeId);

		Cursor c = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			c = resolver.query(uri, null, null, null, null);
			// Cursorに行がある場合
            if (c != null && c.moveToNext()) {
                // Only the first row is read. An empty or missing value gives null, and malformed
                // JSON is caught by the JSONException handler, so null is returned there too.
                String json = c.getString(c.getColumnIndex("b"));
                return TextUtils.isEmpty(json) ? null : new JSONObject(json);
            }
		} catch (JSONException ignored) {
		} finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception ignored) {
            }
        }
		return null;
	}

	/**
	 * バッジを ContentProvider に保存します.<br>
	 * 
	 * @param context {@link Context} オブジェクト
	 * @param props プロパティ群を格納した {@link JSONObject}
	 */
	public final void saveBadge(Context context, JSONObject props) {
		if (badgeId < 0 || !DeviceCapabilities.hasSourceBounds()) {
			return;
		}

		Uri uri = Uri.parse("content://jp.co.telrotia.android.app.dskvzr.badgesprovider/delete/" + badgeId);

		ContentResolver resolver = context.getContentResolver();
		// The old row is removed before props is checked, so passing null or an empty object
		// clears the stored badge.
		resolver.delete(uri, null, null);
		if (props == null || props.length() <= 0) {
			return;
		}

		ContentValues values = new ContentValues();

		// 一応、テーブルからIDを消した後に同じIDで入れる
		values.put("_id", Integer.toString(badgeId));

		// The insert goes to the same delete URI. The row holds the id as a string and the whole
		// object serialized with toString.
		values.put("b", props.toString());
		resolver.insert(uri, values);
	}
}
