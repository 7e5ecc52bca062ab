/*
 * Carries a Parcelable through Java serialization. writeObject writes a version number, a presence
 * flag and the Parcel bytes of the object, and readObject reads the same layout back to rebuild
 * it. The parcelable field is transient, so these two methods alone carry it.
 */
package jp.co.telrotia.android.common.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * <code>android.os.Parcelable</code>保持用のラッパークラス
 * <p>シリアライズ時は<code>{@link android.os.Parcel}</code>で</p>
 * <p>バイト列に変換して書き出します。</p>
 */
public final class ParcelableWrapper implements Serializable
{
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 3216016989008848388L;

	/**
	 * ラップ対象の {@link android.os.Parcelable} オブジェクト
	 */
	private transient Parcelable parcelable;

	/**
	 * インスタンス化禁止
	 * @param parcelable
	 */
	private ParcelableWrapper(final Parcelable parcelable) {
		this.parcelable = parcelable;
	}

	/**
	 * <code>{@link android.os.Parcelable}</code>から{@link ParcelableWrapper}を生成します。
	 * @param parcelable
	 * @return
	 */
	public static ParcelableWrapper newInstance(final android.os.Parcelable parcelable) {
		return new ParcelableWrapper(parcelable);
	}

	/**
	 * ラップ対象を返します。
	 * @return
	 */
	public final Parcelable getParcelable() {
		return this.parcelable;
	}

	/**
	 * ObjectInputStream#defaultReadObject()による
	 * @param ois
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream ois) throws IOException,
		ClassNotFoundException
	{
		ois.defaultReadObject();

		int version = ois.readInt();		// version

		// A version of 0 or less, or a false presence flag, leaves parcelable null.
		if (version > 0 && ois.readBoolean()) {
			byte[] data = (byte[]) ois.readObject();
			Parcel parcel = null;

			try {
				parcel = Parcel.obtain();
				parcel.unmarshall(data, 0, data.length);
				parcel.setDataPosition(0);
				// The class named by writeParcelable is resolved with this class's class loader.
				this.parcelable = parcel.readParcelable(ParcelableWrapper.class.getClassLoader());
			}
			finally {
				// The parcel is recycled in finally, even when unmarshalling or reading throws.
				if (parcel != null) {
					parcel.recycle();
				}
			}
		}
	}

	/**
	 * ObjectOutputStream#defaultWriteObject()による
	 * @param oos
	 * @throws IOException
	 */
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();

		final int version = 1;

		oos.writeInt(version);				// version

		// A null parcelable writes only the false flag.
		oos.writeBoolean(this.parcelable != null);
		if (this.parcelable != null) {
			Parcel parcel = Parcel.obtain();
			// writeParcelable stores the class name ahead of the contents, which readParcelable
			// needs to rebuild the object.
			parcel.writeParcelable(this.parcelable, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			byte[] data = parcel.marshall();
			parcel.recycle();
			oos.writeObject(data);
		}
	}
}
