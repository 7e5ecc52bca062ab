/*
 * Holds one widget's saved settings (label, launch intent, icon source, display options and badge
 * intents) and moves them between memory, a per-widget file, a JSON object and a backup Bundle.
 * All fields are transient, so writeObject and readObject alone define the file format: a version
 * int followed by field groups, each group appended in a fixed order. load returns a placeholder
 * config when no file exists, and save writes the file after refreshing badges from the previous
 * copy. getBitmap resolves the icon through loadIcon, which tries sources in a fixed order of
 * precedence.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import jp.co.telrotia.android.app.dvrmdl.models.expimp.StockBase64Utils;
import jp.co.telrotia.android.common.util.IntentWrapper;

import app.ads.WidgetBadge;
import app.ads.IntentUtils;
import app.ads.WidgetSession;
import app.ads.IntentFactory;
import app.ads.LoadOptions;
import app.ads.PlatformFactory;
import app.ads.ResolvedApp;
import app.ads.BitmapLoader;
import app.ads.ShareData;
import app.ads.Content;
import app.ads.BitmapDecoder;
import app.ads.IconUtils;
import app.ads.ShortcutUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ウィジットに保存している設定。<br>
 *
 */

public class WidgetConfigStore implements Serializable {
	/**
	 * Fixed so existing widget files stay readable; a changed value makes defaultReadObject reject
	 * every saved file.
	 */
	private static final long serialVersionUID = 4355000517750228975L;
	/**
	 * Transient so default serialization writes nothing; every field is written by hand in
	 * writeObject.
	 */
	private transient String title;//タイトル
	private transient IntentWrapper userIntent;//ＩＮＴＥＮＴ
	/* IconModel */
	private transient String iconFilePath;
	private transient String packageName;
	private transient int iconResId;
	private transient Uri iconUri;
	private transient String iconSourceName;
	private transient Bitmap iconBitmap;
	/* オプション */
	private transient int effectType;//効果の種類
	private transient int labelbgType;//テキスト背面のタイプ
	private transient int labelColType;//テキスト文字色のタイプ
	/**
	 * When true, getIntent turns privileged call intents into dial intents. It is never written to
	 * the file, so readObject sets it from the stored version: true below 6, false from 6 up,
	 * which covers every file this class writes.
	 */
	private transient boolean unwrapIntent = true;
	/**
	 * -1 means the widget bounds are unknown; setSourceBounds sets both together.
	 */
	private transient int width = -1;
	private transient int height = -1;
	/*
	 * ウィジットのアイコンスケール調整(拡大)をしないようにする場合は、false
	 */
	private transient boolean noPadding = false;
	
	private transient int vibrationType = 0;
	
	/* Boldface option */
	private transient boolean boldface = false;
	
	/* Memory Assigned option */
	private transient int memoryAssign = -1;
	
	/* ActivityManage option */
	private transient boolean overrideMemory = false;
	
	/* Badge */
	private transient boolean badgeService;
	private transient IntentWrapper badgeIntent;
	private transient IntentWrapper badgeConfigIntent;
	
	/**
	 * Bit flags that getIconState ORs together.
	 */
	public static final int STATE_IN_EXTERNAL = 0x01;
	public static final int STATE_MOUNTED = 0x02;
	public static final int STATE_EXISTS = 0x04;
	
	public static final boolean STABLE_GC = false;
	
	/**
	 * Every other constructor and factory chains here, so userIntent is always wrapped through
	 * IntentWrapper.
	 */
	private WidgetConfigStore(String title, Intent baseIntent) {
		this.title = title;
		this.userIntent = IntentWrapper.newInstance(baseIntent);
	}
	
	/**
	 * Reads groups strictly in writeObject's order, gated by the stored version. A file at version
	 * 5 reads title through labelColType, leaves width and height at -1 and keeps unwrapIntent
	 * true.
	 */
	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		ins.defaultReadObject();
		
		/* Compatibility */
		this.unwrapIntent = true;
		
		// Stored version; each higher value adds one more trailing group of fields.
		int idx = ins.readInt();
		if (idx > 0) {
			this.title = ins.readBoolean() ? ins.readUTF() : null;
			this.userIntent = (IntentWrapper)ins.readObject();
			// True selects the file-path branch, which reads a second presence flag before the
			// path; false reads package name and resource id.
			if (ins.readBoolean()) {
				this.iconFilePath = ins.readBoolean() ? ins.readUTF() : null;
			} else {
				this.packageName = ins.readBoolean() ? ins.readUTF() : null;
				this.iconResId = ins.readInt();
			}
		}
		if (idx > 1) {this.effectType = ins.readInt();}
		if (idx > 2) {this.iconSourceName = ins.readBoolean() ? ins.readUTF() : null;}
		if (idx > 3) {
			String iconUriStr = ins.readBoolean() ? ins.readUTF() : null;
			this.iconUri = (iconUriStr == null) ? null : Uri.parse(iconUriStr);
		}
		if (idx > 4) {
			this.labelbgType = ins.readInt();
			this.labelColType = ins.readInt();
		}
		
		/* 
		 * idx > 5 で保存されたものは unwrapIntent を使わない
		 */
		if (idx > 5) {
			this.unwrapIntent = false;
		}
		/*
		 * 大きさ調整
		 */
		if (idx > 6) {
			this.width = ins.readInt();
			this.height = ins.readInt();
		}
		
		/*
		 * Padding
		 */
		if (idx > 7) {
			this.noPadding = ins.readBoolean();
		}
		
		/*
		 * vibrationType
		 */
		if (idx > 8) {
			this.vibrationType = ins.readInt();
		}
		
		/*
		 * Boldface option
		 */
		if (idx > 9) {
			boldface = ins.readBoolean();
		}
		
		/*
		 * Memory Manage option
		 */
		if (idx > 10) {
			overrideMemory = ins.readBoolean();
			memoryAssign = ins.readInt();
		}
		
		/*
		 * Icon Bitmap
		 */
		if (idx > 11) {
			if (ins.readBoolean()) {
				// Stays null when the object is not a byte array or cannot be decoded.
				iconBitmap = bitmapFromBytes(ins.readObject());
			}
		}
		// The outer flag records whether badgeIntent was present; badgeService is stored only
		// inside that branch.
		if (idx > 12) {
			if (ins.readBoolean()) {
				badgeService = ins.readBoolean();
				badgeIntent = (IntentWrapper)ins.readObject();
			}
		}
		if (idx > 13) {
			if (ins.readBoolean()) {
				badgeConfigIntent = (IntentWrapper)ins.readObject();
			}
		}
	}
	
	private void writeObject(ObjectOutputStream outs) throws IOException {
		
		// Current format version. A new field must be appended at the end here and read in
		// readObject under a matching idx > 14 check, with this value raised to 15.
		int idx = 14;
		// Writes no field data because every field is transient, but it must pair with
		// defaultReadObject.
		outs.defaultWriteObject();
		
		//idx & version
		outs.writeInt(idx);
		
		//title
		outs.writeBoolean(title != null);
		if (title != null) {
			outs.writeUTF(title);
		}
		
		//FixedIntent
		outs.writeObject(userIntent);
		
		//Icon
		outs.writeBoolean(iconFilePath != null);
		// A path writes true and then its own presence flag, matching the nested readBoolean in
		// readObject.
		if (iconFilePath != null) {
			outs.writeBoolean(iconFilePath != null);
			if (iconFilePath != null) {
				outs.writeUTF(iconFilePath);
			}
		} else {
			outs.writeBoolean(packageName != null);
			if (packageName != null) {
				outs.writeUTF(packageName);
			}
			// The resource id is written even when packageName is null.
			outs.writeInt(iconResId);
		}
		
		//option
		outs.writeInt(effectType);
		
		outs.writeBoolean(iconSourceName != null);
		if (iconSourceName != null) {
			outs.writeUTF(iconSourceName);
		}
		String iconUriStr = (iconUri != null) ? iconUri.toString() : null;
		outs.writeBoolean(iconUriStr != null);
		if (iconUriStr != null) {
			outs.writeUTF(iconUriStr);
		}
		
		// OPTION追加
		outs.writeInt(labelbgType);
		outs.writeInt(labelColType);
		
		/*
		 * unwrapIntent はwriteObjectしない。
		 */
		outs.writeInt(width);
		outs.writeInt(height);
		
		outs.writeBoolean(noPadding);
		
		outs.writeInt(vibrationType);
		
		outs.writeBoolean(boldface);
		
		outs.writeBoolean(overrideMemory);
		outs.writeInt(memoryAssign);
		
		// PNG bytes are stored as a byte[] object; with no bitmap, or a failed compression, only a
		// false flag is written.
		byte[] bytes = bitmapToBytes(iconBitmap);
		outs.writeBoolean(bytes != null);
		if (bytes != null) {
			outs.writeObject(bytes);
		}
		
		outs.writeBoolean(badgeIntent != null);
		if (badgeIntent != null) {
			outs.writeBoolean(badgeService);
			outs.writeObject(badgeIntent);
		}
		
		outs.writeBoolean(badgeConfigIntent != null);
		if (badgeConfigIntent != null) {
			outs.writeObject(badgeConfigIntent);
		}
	}
	
	/**
	 * Catches Throwable, so a decoding failure of any kind yields null instead of aborting
	 * deserialization.
	 */
	private static Bitmap bitmapFromBytes(Object object) {
		if (object instanceof byte[]) {
			final byte[] bytes = (byte[])object;
			try {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			} catch (final Throwable e) {
				return null;
			}
		} else {
			return null;
		}
	}
	
	/**
	 * Compresses to PNG, where the quality argument of 100 has no effect because the format is
	 * lossless; the 8192-byte buffer grows as needed.
	 */
	private static byte[] bitmapToBytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		byte[] bytes = null;
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream(8192);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			bytes = out.toByteArray();
		} catch (final Throwable e) {
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (final Exception e) {
				}
				out = null;
			}
		}
		return bytes;
	}
	
	//-----------------------
	
	public WidgetConfigStore(String title, Intent intent, ShareData iconModel) {
		// Copies path, URI and a bitmap made by createBitmap from the model; Content wins over
		// ResolvedApp for package and resource id, and only Content provides a source name.
		this(title, intent);
		if (iconModel != null) {
			Uri uri = iconModel.uri;
			String filePath = iconModel.filePath;
			Content content = iconModel.content;
			ResolvedApp resolvedApp = iconModel.resolvedApp;
			
			this.iconFilePath = filePath;
			this.iconUri = uri;
			Bitmap bitmap = iconModel.bitmap;
			this.iconBitmap = bitmap == null ? null : Bitmap.createBitmap(bitmap);
			if (content != null) {
				this.packageName = content.getPackage();
				this.iconResId = content.getResId();
				this.iconSourceName = content.getSourceName();
			} else if (resolvedApp != null) {
				this.packageName = resolvedApp.packageName;
				this.iconResId = resolvedApp.iconRes;
			}
		}
	}
	
	/**
	 * Builds a config whose icon comes from a package resource, as load does for its placeholder.
	 */
	public WidgetConfigStore(String title, Intent intent, String packageName, int resId, String sourceName) {
		this(title, intent);
		this.packageName = packageName;
		this.iconResId = resId;
		this.iconSourceName = sourceName;
	}
	
	/**
	 * Null without a package; otherwise a MAIN/LAUNCHER intent is handed to the platform object
	 * together with the package name.
	 */
	public Intent getLaunchIntent(Context context) {
		if (packageName == null) {
			return null;
		}
		
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		return PlatformFactory.getPlatform().createIntent(context, intent, packageName);
	}
	
	/**
	 * ウィジットに保存している設定をロード。<br>
	 * ファイルがない場合は、エラー表示用の設定を返す。
	 * 
	 * @param appWidgetId int ウィジットID
	 * @return Config ウィジットの設定
	 */
	public static WidgetConfigStore load(Context context, WidgetSession session, int appWidgetId) throws FileNotFoundException {
		// Every Throwable, including an IOException from reading, is rethrown unchanged through
		// sneakyThrow, although only FileNotFoundException is declared.
		try {
			/*
			 コンフィグファイルが、存在しないとき
			 */
			File file = getConfigFileIfExists(context, session, appWidgetId);
			// With no file, a placeholder is returned: empty title, an error intent, this app's
			// package and the error drawable.
			if (file == null) {
				Intent intent = ErrorActivity.createErrorIntent(context, 2, null);
				return new WidgetConfigStore("",
						/* intent = */intent,
						/* packageName = */context.getPackageName(),
						/* resId = */R.drawable.zaa0004_01erroricon,
						/* sourceName = */null);
			}
			
			//'not exist'はgetConfigFileIfExists()で検査済み
			ObjectInputStream ins = null;
			WidgetConfigStore config;
			try {
				// The stream is closed in finally, whether or not readObject succeeds.
				ins = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file), 8192));
				config = (WidgetConfigStore)ins.readObject();
			} catch (ClassNotFoundException e) {
				// Wrapped in an IOException so callers see one kind of read failure.
				throw new IOException("Failed to load. cause = " + e.toString());
			} finally {
				if (ins != null) {
					ins.close();
				}
				ins = null;
			}
			
			//コンフィグ用のIntentなら、コンフィグのアイコンをセット
			if (config != null && config.packageName != null && NewWidgetActivity.isWidgetConfigIntent(config.getIntent(
					context))) {
				// Changed in memory only; the stored icon is not rewritten unless the config is
				// saved again.
				config.iconResId = R.drawable.zaa0008_conf;
			}
			
			return config;
		} catch (Throwable e) {
			// IOException をそのまま呼び出し元へ投げる
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * With force false an existing file is left untouched. When a file exists, badges are updated
	 * from its previous contents first, and errors there are ignored so saving still goes ahead.
	 */
	public void save(Context context, WidgetSession session, int appWidgetId, boolean force)
			throws IOException
	{
		// Resolved inside the app's private files directory under the session's name for this
		// widget.
		File file = context.getFileStreamPath(session.getConfigFileName(context, appWidgetId));
		//上書き不可モードで、既にファイルがある場合、何もせずに退出
		if (!force && file.exists()) {
			return;
		}
		if (file.exists()) {
			try {
				WidgetBadge.updateBadges(context, appWidgetId, WidgetConfigStore.load(context, session, appWidgetId), true);
			} catch (Throwable e) {
				// ignore
			}
		}
		ObjectOutputStream outs = null;
		boolean failed = false;
		try {
			outs = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			outs.writeObject(this);
		} catch (IOException e) {
			failed = true;
			throw e;
		} finally {
			if (outs != null) {
				try {
					outs.close();
				} catch (Exception e) {
				}
				outs = null;
			}
			// Only an IOException from opening or writing marks the file, so a partial file is
			// deleted before the exception reaches the caller.
			if (failed) {
				file.delete();
			}
		}
	}
	
	/**
	 * 起動するＩＮＴＥＮＴを取得
	 * 
	 * @return Intent
	 */
	public Intent getIntent(Context context) {
		// getUserSpecifiedIntent returns the same intent without this conversion.
		Intent intent = userIntent.getIntent();
		if (unwrapIntent && IntentUtils.isCallPrivileged(intent)) {
			return IntentUtils.toDialIntent(intent);
		}
		return intent;
	}
	
	public Intent getUserSpecifiedIntent(Context context) {
		return userIntent.getIntent();
	}
	
	/**
	 * ウィジットのラベルを取得
	 * 
	 * @return String
	 */
	public String getTitle() {
		return this.title;
	}
	
	/**
	 * リソースのアイコンを取得する
	 * 
	 * @param context Context
	 * @return アイコン（取得できなければnull）
	 */
	private BitmapLoader loadResourceIcon(final Context context, LoadOptions opts) {
		// Tried only when a source name is stored; any exception gives null so loadIcon can fall
		// back to package resources.
		BitmapLoader result = null;
		try {
			if (iconSourceName != null) {
				result = IconUtils.buildAdView(context, opts, packageName, iconResId);
			}
		} catch (Exception e) {
			result = null;
		}
		
		return result;
	}
	
	/**
	 * アイコンを読み込む。画像がなく paintView が true のときは、未設定用のアイコンを返す。
	 */
	public BitmapLoader getBitmap(Context context, LoadOptions opts, boolean paintView) {
		/* 必ずnon-null */BitmapLoader result = loadIcon(context, opts, paintView);
		
		// A result without an image returns null unless paintView asks for the placeholder.
		if (result != null && result.hasImage()) {
			return result;
		} else if (!paintView) {
			return null;
		}
		
		// Placeholder from the no-config drawable, marked cancelled and paint-view so callers can
		// tell it apart from a real icon.
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.zaa0004_02noconfig);
		result = new BitmapLoader();
		result.populate(bmp, null, 0, 0, 1, 0);
		result.cancelled = true;
		result.flags.setPaintView(true);
		return result;
	}
	
	/**
	 * Precedence: stored bitmap (only when paintView), then URI, then file path, then resources.
	 * Any Throwable is swallowed, and the code after the try always builds a result, so the method
	 * never returns null.
	 */
	private BitmapLoader loadIcon(final Context context, LoadOptions opts, boolean paintView) {
		BitmapLoader result = null;
		Bitmap bitmap = null;
		try {
			// With paintView false the stored bitmap is skipped and the other sources are tried.
			if (iconBitmap != null && paintView) {
				Bitmap bmp = Bitmap.createBitmap(iconBitmap);
				if (bmp != null) {
					result = new BitmapLoader();
					result.flags.setPaintView(false);
					result.flags.setCropped(false);
					result.cancelled = false;
					result.populate(bmp, null, 0, 0, 1, 0);
				}
			} else {
				if (iconUri != null) {
					result = BitmapDecoder.decode(context, iconUri, opts, 0);
				} else if (iconFilePath != null) {
					result = BitmapDecoder.decode(context, iconFilePath, opts);
				} else {
					// A source-named resource icon is tried only when paintView is set; a non-null
					// result returns at once.
					result = paintView ? loadResourceIcon(context, opts) : null;
					if (result != null) {
						return result;
					}
					
					// アプリのリソースからアイコンを読み込む
					PackageManager manager = context.getPackageManager();
					// Throws NameNotFoundException for an uninstalled package, which ends in the
					// fallback below with a null bitmap.
					PackageInfo packageInfo = manager.getPackageInfo(packageName, 0);
					
					// This app's own package with that particular drawable id is redirected to
					// aappicon.
					if (context.getPackageName().equals(packageName) && iconResId == R.drawable.common_signin_btn_icon_disabled_dark) {
						iconResId = R.drawable.aappicon;
					}
					
					// Smaller side of the widget bounds, -1 when setSourceBounds never received a
					// rectangle.
					int size = Math.min(getWidth(), getHeight());
					
					int density = ShortcutUtils.getClosestDensity(context.getResources(), size);
					
					Resources resources = manager.getResourcesForApplication(packageInfo.applicationInfo);
					
					bitmap = ShortcutUtils.decodeDensityBitmap(resources, density, iconResId, null);
					
					// Falls back to the default-density decode when no density-specific bitmap is
					// found.
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(resources, iconResId);
					}
				}
			}
		} catch (Throwable ignore) {
		}
		if (result == null) {
			result = new BitmapLoader();
			result.populate(bitmap, null, 0, 0, 1, 0);
			// Paint-view is set exactly when no bitmap was decoded.
			result.flags.setPaintView(!(bitmap != null));
		}
		return result;
		
	}
	
	public int getIconState(Context context) {
		// Asked even when a file path or URI exists, because the early return below needs it.
		boolean installed = ShortcutUtils.isPackageFlagSet(context.getPackageManager(), packageName);
		if (iconFilePath == null && iconUri == null && !installed) {
			// No file, no URI and no installed package gives 0, with no mounted bit either.
			return 0;
		}
		int state = 0;
		if (iconFilePath != null) {
			// A file "/sdcard/a.png" that exists and is readable, with storage mounted, gives 0x01
			// | 0x04 | 0x02 = 7.
			boolean external = iconFilePath.length() > 0
					&& (iconFilePath.startsWith(Environment.getExternalStorageDirectory().getPath())
							|| iconFilePath.startsWith("/sdcard/"));
			state |= (external ? STATE_IN_EXTERNAL : 0);
			File f = new File(iconFilePath);
			if (f.exists() && f.isFile() && f.canRead()) {
				state |= STATE_EXISTS;
			}
		} else if (iconUri != null) {
			// A URI or an installed package sets only the external bit, never STATE_EXISTS.
			state |= STATE_IN_EXTERNAL;
		} else if (packageName != null && installed) {
			state |= STATE_IN_EXTERNAL;
		}
		
		String s = Environment.getExternalStorageState();
		// Read-only media also counts as mounted.
		if (Environment.MEDIA_MOUNTED.equals(s) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(s)) {
			state |= STATE_MOUNTED;
		}
		
		return state;
	}
	
	/**
	 * エフェクトタイプをセット
	 * 
	 * @param type エフェクトタイプ
	 */
	public void setEffectType(int type) {
		this.effectType = type;
	}
	
	/**
	 * エフェクトタイプを取得
	 * 
	 * @return エフェクトタイプ
	 */
	public int getEffectType() {
		return this.effectType;
	}
	
	public void setLabelbgType(int type) {
		this.labelbgType = type;
	}
	
	public int getLabelbgType() {
		return this.labelbgType;
	}
	
	public void setLabelColType(int type) {
		this.labelColType = type;
	}
	
	public int getLabelColType() {
		return this.labelColType;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	/*
	 Padding option
	 */
	public boolean isNoPadding() {
		return noPadding;
	}
	
	public void setNoPadding(boolean noPadding) {
		this.noPadding = noPadding;
	}
	
	public void setSourceBounds(Rect rect) {
		// Reset first, so a null rectangle leaves -1 for both. Rect(10, 20, 110, 170) gives width
		// 100 and height 150.
		width = height = -1;
		if (rect == null) {
			return;
		}
		width = rect.right - rect.left;
		height = rect.bottom - rect.top;
	}
	
	/**
	 * 保存している情報からアイコンモデルを再構築。
	 * 
	 * @return ＩＣＯＮ情報
	 */
	public ShareData getIconModel() {
		// Rebuilds the model given to the constructor. Content is used only when resource id,
		// package and source name are all set; otherwise ResolvedApp when id and package exist.
		final ShareData model = new ShareData();
		if (iconUri != null) {
			model.uri = iconUri;
		}
		if (iconFilePath != null) {
			model.filePath = iconFilePath;
		}
		model.setContent(iconBitmap, null);
		/* アイコン情報２の設定 */
		if (iconResId != 0 && packageName != null && iconSourceName != null) {
			model.content = new Content(packageName, iconResId, null, iconSourceName);
		} else {
			ResolvedApp app = getIconApp();
			if (app != null) {
				model.resolvedApp = app;
			}
		}
		
		return model;
	}
	
	public int getVibrationType() {
		return vibrationType;
	}
	
	public boolean isBoldface() {
		return boldface;
	}
	
	public void setBoldface(boolean boldface) {
		this.boldface = boldface;
	}
	
	public void setVibrationType(int vibrationType) {
		this.vibrationType = vibrationType;
	}
	
	public void setMemoryAssign(int memoryAssign) {
		this.memoryAssign = memoryAssign;
	}
	
	public int getMemoryAssign() {
		return memoryAssign;
	}
	
	public void setOverrideMemory(boolean override) {
		this.overrideMemory = override;
	}
	
	public boolean isOverrideMemory() {
		return this.overrideMemory;
	}
	
	/**
	 * Null for resource id 0 or a null package.
	 */
	ResolvedApp getIconApp() {
		return iconResId == 0 || packageName == null ? null
				: new ResolvedApp(packageName, iconResId);
	}
	
	/**
	 * load treats a null return as meaning no saved config.
	 */
	static File getConfigFileIfExists(Context context, WidgetSession session, int appWidgetId) {
		return session.getConfigFile(context, appWidgetId);
	}
	
	/**
	 * Top-level JSON keys, then the Bundle keys used inside the carrier intent.
	 */
	private static final String KEY_DATA = "data";
	private static final String KEY_LABEL = "label";
	private static final String KEY_ICON = "icon";
	private static final String BUNDLEKEY_INTENT = "i";
	private static final String BUNDLEKEY_OPTION = "b";
	
	/**
	 * Options go into a Bundle under one-letter keys, are wrapped with the user intent in a
	 * carrier Intent, and are encoded with the platform settings under "data". The icon array
	 * holds one entry chosen by precedence, in the prefixed forms that fromJson parses.
	 */
	public JSONObject asJsonObject() throws IOException, JSONException {
		final JSONObject result = new JSONObject();
		
		Intent intent;
		Bundle options;
		
		/* オプション */
		options = new Bundle();
		options.putInt("e", effectType);
		options.putInt("c", labelColType);
		options.putInt("b", labelbgType);
		options.putBoolean("a", unwrapIntent);
		/* 大きさ調整 */
		options.putInt("x", width);
		options.putInt("y", height);
		
		options.putBoolean("n", noPadding);
		
		options.putInt("v", vibrationType);
		options.putBoolean("f", boldface);
		options.putInt("m", memoryAssign);
		options.putBoolean("o", overrideMemory);
		
		if (iconSourceName != null) {
			options.putString("p", iconSourceName);
		}
		/* Badge設定 */
		putBadgeIntents(options);
		
		/* Wrap intent and options in a combined bundle */
		intent = new Intent();
		intent.putExtra(BUNDLEKEY_INTENT, userIntent.getIntent());
		intent.putExtra(BUNDLEKEY_OPTION, options);
		result.put(KEY_DATA, IntentFactory.encode(PlatformFactory.getPlatform().getSettings(), intent));
		
		/* Icon情報 */
		final JSONArray icon = new JSONArray();
		// Bitmap first, then file, then URI; loadIcon checks URI before file.
		if (iconBitmap != null) {
			icon.put("data:" + StockBase64Utils.toString(bitmapToBytes(iconBitmap)));
		} else if (iconFilePath != null) {
			icon.put(Uri.fromFile(new File(iconFilePath)).toString());
		} else if (iconUri != null) {
			icon.put(iconUri.toString());
		} else if (packageName != null) {
			// For example "res:" + package + "/123" for resource id 123.
			icon.put("res:" + packageName + "/" + iconResId);
		}
		result.put(KEY_ICON, icon);
		
		/* タイトル */
		result.put(KEY_LABEL, title);
		return result;
	}
	
	/**
	 * Null input gives null. A missing icon array throws JSONException; options absent from the
	 * Bundle take Bundle defaults, so memoryAssign becomes 0 rather than the field default -1,
	 * while width and height default to -1.
	 */
	public static WidgetConfigStore fromJson(JSONObject in) throws IOException, ClassNotFoundException, JSONException {
		if (in == null) {
			return null;
		}
		
		final String title = in.optString(KEY_LABEL);
		final Intent input = IntentFactory.create(PlatformFactory.getPlatform().getSettings(), in.optString(KEY_DATA));
		
		final JSONArray icon = in.getJSONArray(KEY_ICON);
		final Intent intent = input.getParcelableExtra(BUNDLEKEY_INTENT);
		final Bundle options = input.getParcelableExtra(BUNDLEKEY_OPTION);
		final WidgetConfigStore result = new WidgetConfigStore(title, intent);
		
		result.effectType = options.getInt("e");
		result.labelColType = options.getInt("c");
		result.labelbgType = options.getInt("b");
		// Absent means false, unlike a new object, whose default is true.
		result.unwrapIntent = options.getBoolean("a");
		
		result.width = options.getInt("x", -1);
		result.height = options.getInt("y", -1);
		
		result.noPadding = options.getBoolean("n");
		
		result.vibrationType = options.getInt("v");
		result.boldface = options.getBoolean("f");
		result.memoryAssign = options.getInt("m");
		result.overrideMemory = options.getBoolean("o");
		
		result.iconSourceName = options.getString("p");
		// Badge settings apply only when a badge intent is present; "bc" and "bs" are ignored
		// without it.
		final Intent badgeIntent = options.getParcelable("bd");
		if (badgeIntent != null) {
			final Intent badgeConfigIntent = options.getParcelable("bc");
			final boolean badgeService = options.getBoolean("bs", false);
			result.setBadgeIntent(badgeIntent, badgeService, badgeConfigIntent);
		}
		
		/*
		 * Iconデータを復元する
		 */
		if (icon.length() == 0) {
			return result;
		}
		final String data = icon.getString(0);
		
		if (data.startsWith("data:")) {
			/* 本体のイメージ情報 */
			final byte[] bytes = StockBase64Utils.toBytes(data.substring(5));
			result.iconBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} else if (data.startsWith("file:")) {
			/* ローカルに存在するファイル */
			result.iconFilePath = Uri.parse(data).getPath();
		} else if (data.startsWith("res:")) {
			/* リソースアイコン */
			final String[] splited = data.substring(4).split("/");
			result.packageName = splited[0];
			result.iconResId = Integer.parseInt(splited[1]);
		} else {
			/* 直接アドレスを指定 */
			result.iconUri = Uri.parse(data);
		}
		
		return result;
	}
	
	/**
	 * Title and intent are not stored here; fromBackupBundle receives them separately. Booleans,
	 * vibration type and memoryAssign are stored only when non-default, so readers must use the
	 * same defaults.
	 */
	public Bundle asBackupBundle() {
		Bundle bundle = new Bundle();
		
		/* バックアップ情報 */
		bundle.putInt("e", effectType);
		bundle.putInt("c", labelColType);
		bundle.putInt("b", labelbgType);
		if (unwrapIntent) {
			bundle.putBoolean("a", unwrapIntent);
		}
		if (noPadding) {
			bundle.putBoolean("n", noPadding);
		}
		{
			if (vibrationType != 0) {
				bundle.putInt("v", vibrationType);
			}
		}
		if (boldface) {
			bundle.putBoolean("f", boldface);
		}
		if (overrideMemory) {
			bundle.putBoolean("o", overrideMemory);
		}
		// Only positive values are kept; 0 or -1 restore as -1.
		if (memoryAssign > 0) {
			bundle.putInt("m", memoryAssign);
		}
		putBadgeIntents(bundle);
		return bundle;
	}
	
	/**
	 * Writes nothing without a badge intent; "bs" appears only when true, and "bc" only alongside
	 * "bd".
	 */
	private void putBadgeIntents(Bundle bundle) {
		Intent bdService = badgeIntent == null ? null : badgeIntent.getIntent();
		if (bdService != null) {
			if (badgeService) {
				bundle.putBoolean("bs", badgeService);
			}
			bundle.putParcelable("bd", badgeIntent.getIntent());
			Intent bcService = badgeConfigIntent == null ? null : badgeConfigIntent.getIntent();
			if (bcService != null) {
				bundle.putParcelable("bc", bcService);
			}
		}
	}
	
	public static WidgetConfigStore fromBackupBundle(String title, Intent userIntent, Bundle bundle) {
		WidgetConfigStore config = new WidgetConfigStore(title, userIntent);
		
		if (bundle != null) {
			config.setEffectType(bundle.getInt("e"/* effectType */));
			config.setLabelColType(bundle.getInt("c"/* labelColType */));
			config.setLabelbgType(bundle.getInt("b"/* labelbgType */));
			// False when absent, which matches asBackupBundle writing "a" only when it is true.
			config.unwrapIntent = bundle.getBoolean("a"/* unwrapIntent */, false);
			config.setNoPadding(bundle.getBoolean("n"/* noPadding */, false));
			
			{
				config.setVibrationType(bundle.getInt("v"/* vibrationType */, 0));
			}
			
			config.setBoldface(bundle.getBoolean("f"// boldface
			));
			
			config.setOverrideMemory(bundle.getBoolean("o"/* overrideMemory */, false));
			
			// -1 when absent, matching the field default and asBackupBundle omitting values of 0
			// or less.
			config.setMemoryAssign(bundle.getInt("m"/* MemoryAssigned */, -1));
			Intent badgeIntent = (Intent)bundle.getParcelable("bd");
			Intent badgeConfigIntent = (Intent)bundle.getParcelable("bc");
			boolean badgeService = bundle.getBoolean("bs", false);
			
			// Always called, so null badge entries clear any badge state.
			config.setBadgeIntent(badgeIntent, badgeService, badgeConfigIntent);
			
		}
		return config;
	}
	
	public void setBadgeIntent(Intent badgeIntent, boolean badgeService, Intent badgeConfigIntent) {
		// The config intent is kept only when a badge intent is also given.
		this.badgeIntent = (badgeIntent == null) ? null : IntentWrapper.newInstance(badgeIntent);
		this.badgeService = badgeService;
		this.badgeConfigIntent = (badgeConfigIntent == null)
				? null
				: ((badgeIntent == null) ? null : IntentWrapper.newInstance(badgeConfigIntent));
	}
	
	public Intent getBadgeIntent() {
		return (badgeIntent == null) ? null : badgeIntent.getIntent();
	}
	public Intent getBadgeConfigIntent() {
		return (badgeConfigIntent == null) ? null : badgeConfigIntent.getIntent();
	}
	
	public boolean isBadgeService() {
		return badgeService;
	}
	
	// 検査例外を宣言なしで投げ直す
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
