package jp.co.telrotia.android.app.dskvzr;

public interface Constants {
	/**
	 * EUL version
	 */
	int EUL_VERSION = 1;
	
	/**
	 * Sent with ACTION_PICK as EXTRA_SDKVERSION.
	 */
	int SDK_VERSION = 2;
	
	/* exchange format for icon-picker */
	/** Short cut installed. */
	String ACTION_SET = "jp.co.telrotia.android.iconpack.SETSHORTCUT";
	/**
	 * Both set actions are kept as separate strings; only ACTION_PICK and the extras are used in
	 * this file.
	 */
	String ACTION_OLD_SET = "jp.co.telrotia.android.iconpack.SET";
	String ACTION_PICK = "jp.co.telrotia.android.iconpack.PICK";
	/**
	 * Checked with EXTRA_PKG in checkAString before an icon pack result is accepted.
	 */
	String EXTRA_AUTH = "auth";
	String EXTRA_PKG = "package";
	/** Resource Id. This is integer */
	String EXTRA_RESID = "resourceId";
	/** Resource type/name */
	String EXTRA_RESNAME = "resourceName";
	/** Asset type/name */
	String EXTRA_ASSETNAME = "assetName";
	/** Widget width. This is integer for pixel. */
	String EXTRA_WIDGET_W = "width";
	/** Widget height. This is integer for pixel. */
	String EXTRA_WIDGET_H = "height";
	String EXTRA_SDKVERSION = "sdkVersion";
	
}
