/*
 * Turns badge settings strings into drawing values. A position phrase is reduced to one of four
 * corner codes, and a type name is mapped to a drawable id and a text color packed together into
 * one long.
 */
package app.ads;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;

import java.util.StringTokenizer;

import jp.co.telrotia.android.app.dskvzr.R;

/**
 * バッジのユーティリティメソッドを提供するヘルパークラスです.<br>
 * 
 */
final class BadgeUtils {

	/**
	 * Tokens are split on space, colon, semicolon, plus, minus, comma and underscore, and unknown
	 * words are ignored. Top wins over bottom and right over left, so "bottom-left" gives "blt",
	 * "top right" gives "trt", "top bottom" gives "tlt", and "left" alone gives "blt". Null input,
	 * or input with no known word, gives null.
	 */
	static String getBadgePosition(String position) {
		if (position == null) {
			return null;
		}

		StringTokenizer st = new StringTokenizer(position, " :;+-,_");
		BadgeFlags flags = new BadgeFlags(0);
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			if ("top".equals(token)) {
				flags.bits |= 4;
				continue;
			}
			if ("bottom".equals(token)) {
				flags.bits |= 8;
				continue;
			}
			if ("left".equals(token)) {
				flags.bits |= 1;
				continue;
			}
			if ("right".equals(token)) {
				flags.bits |= 2;
			}
		}
		if (flags.bits == 0) {
			return null;
		}

		if ((flags.bits & 4) != 0) {
			return (flags.bits & 2) != 0 ? "trt" : "tlt";
		}
		return (flags.bits & 2) != 0 ? "brt" : "blt";
	}

	/**
	 * バッジのタイプに対応する drawable リソースIDと文字色を格納した long 型値を返します.<br>
	 * 
	 * @param context {@link Context} オブジェクト
	 * @param type タイプ文字列
	 * @return 上位4バイトが文字色(AARRGGBB)、下位4バイトが drawable リソースIDの long 型値
	 */
	static long getBadgeResource(Context context, String type) {
		// The index found in badgecolors is reused for the resources and text colors arrays, so
		// all three arrays must list types in the same order. Index 0 and unknown types (-1) give
		// 0.
		int index = ArrayUtil.indexOf(context, R.array.a0019_badgecolors_item, type, -1);
		// インデックス 0 以下は無視
		if (index <= 0) {
			return 0L;
		}

		Resources res = context.getResources();

		// drawable ID
		TypedArray ta = res.obtainTypedArray(R.array.a0019_badgeresources);
		int id = ta.getResourceId(index, 0);
		if (id == 0) {
			return 0L;
		}
		ta.recycle();

		// text color
		ta = res.obtainTypedArray(R.array.a0019_badgetextcolors);
		int textColor = ta.getColor(index, Color.WHITE);
		ta.recycle();

		// Example: textColor 0xFF000000 and id 0x7F020010 give 0xFF0000007F020010, with the color
		// in the high word and the id in the low word.
		return (((long)textColor) << 32) | id;
	}
}
