/*
 * Holds a Java-serializable snapshot of an Intent: its component names, action, data string, type,
 * categories, flags and extras, with the extras stored as a BundleWrapper. Every instance field is
 * transient, so writeObject and readObject carry the state themselves in a fixed order behind a
 * version number, with a presence flag before each nullable value. getIntent returns the clone
 * taken at construction. After deserialization the cache is empty, so getIntent rebuilds an Intent
 * from the fields once and caches it. Version 2 streams add flags; a version 1 stream leaves flags
 * at 0.
 */
package jp.co.telrotia.android.common.util;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * <code>android.content.Intent</code>操作用の周辺クラス
 *
 */
public final class IntentWrapper implements Serializable
{
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -6456790101342023292L;

	/**
	 * <code>Intent</code>から<code>IntentWrapper</code>を生成します。
	 * @param intent
	 * @return
	 */
	public static IntentWrapper newInstance(final Intent intent) {
		// A null intent is rejected at once with a NullPointerException.
		if (intent == null) {
			throw new NullPointerException("Intent must not be null.");
		}
		else {
			return new IntentWrapper(intent);
		}
	}

	/**
	 * パッケージ名
	 */
	private transient String packageName;

	/**
	 * クラス名
	 */
	private transient String className;

	/**
	 * アクション名
	 */
	private transient String action;

	/**
	 * URIからDataへの変換用文字列
	 */
	private transient String dataString;

	/**
	 * カテゴリ群
	 */
	private transient Set<String> categories;

	/**
	 * Intentの型
	 */
	private transient String type;

	/**
	 * Intentのフラグ
	 */
	private transient int flags;

	/**
	 * 追加の情報
	 */
	private transient BundleWrapper extras;

	/**
	 * クローン
	 */
	private transient Intent cachedIntent;

	/**
	 * インスタンス化禁止
	 * @param intent
	 */
	private IntentWrapper(final Intent intent) {
		final ComponentName cn = intent.getComponent();

		this.packageName = cn == null ? null : cn.getPackageName();
		this.className = cn == null ? null : cn.getClassName();
		this.action = intent.getAction();
		this.dataString = intent.getDataString();
		// The category set is kept as getCategories returns it, which may be null.
		this.categories = intent.getCategories();
		this.type = intent.getType();
		this.flags = intent.getFlags();

		final Bundle extras = intent.getExtras();

		// When the intent has no extras, the extras field stays null.
		if (extras != null) {
			this.extras = BundleWrapper.newInstance(extras);
		}

		// 元の Intent の複製を保持する
		this.cachedIntent = (Intent) intent.clone();
	}

	/**
	 * 保持している情報から{@link Intent}を返します
	 * @return 保持している{@link Intent}
	 */
	public final Intent getIntent() {
		// Each call returns the same instance, so a caller's changes to it show up in later calls.
		if (cachedIntent != null) {
			return cachedIntent;
		}
		else {
			Intent intent = new Intent();

			// The component is set only when both the package name and the class name are present.
			if (this.packageName != null && this.className != null) {
				intent.setClassName(this.packageName, this.className);
			}

			intent.setAction(this.action);

			// Intent.setData clears the type and setType clears the data, so setDataAndType is
			// needed when both are present.
			if (this.dataString != null && this.type != null) {
				intent.setDataAndType(Uri.parse(this.dataString), this.type);
			}
			else if (this.dataString != null) {
				intent.setData(Uri.parse(this.dataString));
			}
			else if (this.type != null) {
				intent.setType(this.type);
			}

			if (this.extras != null) {
				intent.putExtras(this.extras.toBundle());
			}

			if (this.categories != null && this.categories.size() > 0) {
				for (final String category: this.categories) {
					intent.addCategory(category);
				}
			}

			// setFlags replaces every flag at once, so it comes last.
			intent.setFlags(this.flags);

			this.cachedIntent = intent;

			return intent;
		}
	}

	/**
	 * ObjectOutputStream#defaultWriteObject()による
	 * @param oos
	 * @throws IOException
	 */
	private void writeObject(ObjectOutputStream oos) throws IOException {
		// All instance fields are transient, so defaultWriteObject writes no field values; the
		// data follows in a hand-written layout.
		oos.defaultWriteObject();

		// The version is read back in readObject: above 0 it reads the strings, categories and
		// extras, and above 1 it also reads the flags.
		final int version = 2;

		oos.writeInt(version);				// version

		// Each nullable string is written as a boolean followed by writeUTF. The order action,
		// package, class, data, type must match readObject. A string longer than 65535 encoded
		// bytes makes writeUTF throw.
		oos.writeBoolean(this.action != null);
		if (this.action != null) {
			oos.writeUTF(this.action);
		}
		oos.writeBoolean(this.packageName != null);
		if (this.packageName != null) {
			oos.writeUTF(this.packageName);
		}
		oos.writeBoolean(this.className != null);
		if (this.className != null) {
			oos.writeUTF(this.className);
		}
		oos.writeBoolean(this.dataString != null);
		if (this.dataString != null) {
			oos.writeUTF(this.dataString);
		}
		oos.writeBoolean(this.type != null);
		if (this.type != null) {
			oos.writeUTF(this.type);
		}

		// カテゴリの書き出し
		int count = this.categories == null ? 0 : this.categories.size();

		// The count comes first, then a presence flag for each category; a null category writes
		// false and no string.
		oos.writeInt(count);				    // カテゴリ数
		if (count > 0) {
			for (String category: this.categories) {
				boolean succeeded = category != null;

				oos.writeBoolean(succeeded);	// 書き出しフラグ
				if (succeeded) {
					oos.writeUTF(category);		// カテゴリそのものの名前
				}
			}
		}

		oos.writeBoolean(this.extras != null);
		if (this.extras != null) {
			oos.writeObject(this.extras);
		}

		oos.writeInt(this.flags);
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

		if (version > 0) {
			String action = null;

			if (ois.readBoolean()) {
				action = ois.readUTF();
			}
			String packageName = null;

			if (ois.readBoolean()) {
				packageName = ois.readUTF();
			}
			String className = null;

			if (ois.readBoolean()) {
				className = ois.readUTF();
			}
			String dataString = null;

			if (ois.readBoolean()) {
				dataString = ois.readUTF();
			}
			String type = null;

			if (ois.readBoolean()) {
				type = ois.readUTF();
			}
			this.action = action;
			this.packageName = packageName;
			this.className = className;
			this.dataString = dataString;
			this.type = type;

			// A count of 0 or less leaves categories null. A category written as absent is read
			// back as a null entry in the set.
			final int count = ois.readInt();		// カテゴリ数

			if (count > 0) {
				final Set<String> categories = new HashSet<String>();
				String category = null;

				for (int i = count; --i >= 0;) {
					category = null;

					if (ois.readBoolean()) {
						category = ois.readUTF();
					}
					categories.add(category);
				}
				this.categories = categories;
			}

			if (ois.readBoolean()) {
				// The extras come back as the BundleWrapper written by writeObject; its entries go
				// through their own serialization.
				this.extras = (BundleWrapper) ois.readObject();
			}
		}
		if (version > 1) {
			// Only version 2 or higher carries flags; for a version 1 stream, flags stays 0.
			this.flags = ois.readInt();
		}
	}
}
