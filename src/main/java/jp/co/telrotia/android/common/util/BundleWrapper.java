/*
 * Copies an Android Bundle into a HashMap and back, wrapping values of certain kinds on the way
 * in. Nested Bundles become BundleWrappers recursively, Intents become IntentWrappers, other
 * Parcelables become ParcelableWrappers and CharSequences become Strings. toBundle undoes the
 * wrapping and stores each value with the put method that matches its type. Typed getters read
 * entries and fall back to a default or null. marshall and unmarshall separately turn a whole
 * Bundle into text and back, through Parcel bytes and a Settings2 codec.
 */
package jp.co.telrotia.android.common.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * <code>android.os.Bundle</code>操作用の周辺クラス
 * <p>本クラスは、内部に保持する値を、</p>
 * <p><code>{@link android.content.Intent}</code>および</p>
 * <p><code>{@link android.os.Parcelable}</code>の場合に</p>
 * <p>それぞれ対応するラッパークラスに変換します。</p>
 */
public final class BundleWrapper extends HashMap<String, Object>
{
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -2779542961830461547L;

	/**
	 * 指定されたバンドルからラッパーを生成します。
	 */
	public static BundleWrapper newInstance(Bundle bundle) {
		// A null bundle and an empty bundle both give an empty wrapper.
		if (bundle == null || bundle.isEmpty()) {
			return new BundleWrapper();
		}
		else {
			BundleWrapper wrapper = new BundleWrapper(bundle.size());

			for (String key: bundle.keySet()) {
				Object value = bundle.get(key);

				// The order of tests matters: Bundle and Intent are both Parcelable, so they must
				// be checked before the general Parcelable case. Values of any other type, such as
				// Integer or int[], are stored unchanged.
				if (value instanceof CharSequence) {
					value = value.toString();
				}
				else if (value instanceof Bundle) {
					value = newInstance((Bundle) value);
				}
				else if (value instanceof Intent) {
					value = IntentWrapper.newInstance((Intent) value);
				}
				else if (value instanceof android.os.Parcelable) {
					value = ParcelableWrapper.newInstance(
							(android.os.Parcelable) value);
				}

				wrapper.put(key, value);
			}

			return wrapper;
		}
	}

	/**
	 * インスタンス化禁止
	 */
	private BundleWrapper() {
		super();				// 親クラスのデフォルトコンストラクタを呼び出してるだけ
	}

	/**
	 * インスタンス化禁止
	 * @param capacity
	 */
	private BundleWrapper(final int capacity) {
		super(capacity);
	}

	/**
	 * この Bundle をそっくりそのまま {@link android.os.Bundle} に移します。
	 */
	public final Bundle toBundle() {
		return toBundle(this);
	}

	/**
	 * {@link android.os.Bundle} に変換します。
	 */
	public static Bundle toBundle(BundleWrapper wrapper) {
		final Bundle newBundle = new Bundle();

		for (String key: wrapper.keySet()) {
			Object value = wrapper.get(key);

			// Wrappers are unwrapped first, and the result is then stored by its type, with Bundle
			// tested before Parcelable. A value that is null, or neither Parcelable nor
			// Serializable, is dropped with no error. Boxed numbers and arrays go through
			// putSerializable.
			if (value instanceof BundleWrapper) {
				value = ((BundleWrapper) value).toBundle();
			}
			else if (value instanceof IntentWrapper) {
				value = ((IntentWrapper) value).getIntent();
			}
			else if (value instanceof ParcelableWrapper) {
				value = ((ParcelableWrapper) value).getParcelable();
			}

			if (value instanceof Bundle) {
				newBundle.putBundle(key, (Bundle) value);
			}
			else if (value instanceof android.os.Parcelable) {
				newBundle.putParcelable(key, (android.os.Parcelable) value);
			}
			else if (value instanceof java.io.Serializable) {
				newBundle.putSerializable(key,
						(java.io.Serializable) value);
			}
		}
		return newBundle;
	}

	/**
	 * 整数値を取り出します。<code>Number</code>の値が
	 * <code>get()</code>の対象になります。
	 * @param key
	 * @param defValue
	 * @return
	 */
	public final int getInt(final String key, final int defValue) {
		final Object value = get(key);

		// Any Number is narrowed by intValue. Example: Double 3.9 gives 3, and Long 5000000000
		// wraps to 705032704.
		if (value != null && value instanceof Number) {
			return ((Number) value).intValue();
		}
		else {
			return defValue;
		}
	}

	/**
	 * 単純実数値を取り出します。<code>Float</code>が<code>get()</code>
	 * の対象になります。
	 * @param key
	 * @param defValue
	 * @return
	 */
	public final float getFloat(final String key, final float defValue) {
		final Object value = get(key);

		// Only a Float matches; a Double or Integer stored under the key returns defValue.
		if (value != null && value instanceof Float) {
			return ((Float) value).floatValue();
		}
		return defValue;
	}

	/**
	 * 整数値の配列を取り出します。
	 * @param key
	 * @return
	 */
	public final int[] getIntArray(final String key) {
		final Object value = get(key);

		// The stored array itself is returned, so writes to it change the map's entry.
		if (value != null && value instanceof int[]) {
			return (int[]) value;
		}
		return null;
	}

	/**
	 * 文字列値の配列を取り出します。
	 * @param key
	 * @return
	 */
	public final String[] getStringArray(final String key) {
		final Object value = get(key);

		if (value != null && value instanceof String[]) {
			return (String[]) value;
		}
		return null;
	}

	/**
	 * {@link BundleWrapper} を返します。
	 * @param key
	 * @return
	 */
	public final BundleWrapper getBundle(final String key) {
		final Object value = get(key);

		// A nested Bundle is found here only as the BundleWrapper that newInstance made from it.
		if (value != null && value instanceof BundleWrapper) {
			return (BundleWrapper) value;
		}
		return null;
	}

	@Deprecated
	public static Bundle unmarshall(final String text) {
		// Uses the default Settings2 codec.
		return unmarshall(app.ads.Settings2.DEFAULT, text);
	}

	/**
	 * テキストから Bundle を生成します。
	 * @param text
	 * @return
	 */
	public static Bundle unmarshall(final app.ads.Settings2 settings,
		final String text)
	{
		// A null settings falls back to DEFAULT. The bytes must hold a Bundle written with
		// writeParcelable, as marshall produces, because they are read back with readParcelable.
		final byte[] data = (settings == null ? app.ads.Settings2.DEFAULT :
			settings).toBytes(text);
		Parcel parcel = Parcel.obtain();
		parcel.unmarshall(data, 0, data.length);
		parcel.setDataPosition(0);
		final Bundle bundle = (Bundle) parcel.readParcelable(null);
		parcel.recycle();

		return bundle;
	}

	@Deprecated
	public static String marshall(final Bundle bundle) {
		return marshall(app.ads.Settings2.DEFAULT, bundle);
	}

	/**
	 * Bundle をテキストに変換します。
	 * @param settings
	 * @param bundle
	 * @return
	 */
	public static String marshall(final app.ads.Settings2 settings,
		final Bundle bundle)
	{
		Parcel parcel = Parcel.obtain();
		// writeParcelable records the class name ahead of the contents, which lets unmarshall read
		// the Bundle back with readParcelable.
		parcel.writeParcelable(bundle, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		final byte[] data = parcel.marshall();
		parcel.recycle();

		return (settings == null ? app.ads.Settings2.DEFAULT :
			settings).toText(data);
	}
}
