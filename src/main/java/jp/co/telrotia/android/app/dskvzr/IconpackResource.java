package jp.co.telrotia.android.app.dskvzr;

import android.os.Bundle;

/**
 * Immutable description of an icon from an icon pack; either the asset path or the resource name
 * is used.
 */
final class IconpackResource {
	final String packageName;
	final String resourceName;
	final String assetPath;
	final int resourceId;

	IconpackResource(String packageName, int resourceId, String resourceName, String assetPath) {
		this.packageName = packageName;
		this.resourceName = resourceName;
		this.resourceId = resourceId;
		this.assetPath = assetPath;
	}

	/**
	 * Convert to bundle.
	 */
	Bundle saveToBundle() {
		Bundle ret = new Bundle();
		// Keys must match those read in resumeFrom.
		ret.putString("p", packageName);
		ret.putString("n", resourceName);
		ret.putInt("i", resourceId);
		ret.putString("a", assetPath);
		return ret;
	}

	/**
	 * This method operates conversion from Bundle;
	 * @param b Bundle object to restore from.
	 * @return Generated {@link IconpackResource} instance, or null if b is null.
	 */
	static IconpackResource resumeFrom(Bundle b) {
		IconpackResource ret;
		if (b == null) {
			ret = null;
		} else {
			String pname = b.getString("p");
			String rname = b.getString("n");
			String aname = b.getString("a");
			// A missing "i" key restores as resource id 0.
			int id = b.getInt("i");
			ret = new IconpackResource(pname, id, rname, aname);
		}
		return ret;
	}
}
