/*
 * Callback interface that receives an ad web view and a result map.
 */
package app.ads;

import java.util.HashMap;

public interface ResultCallback {
	void onResult(AdWebView adWebView, HashMap hashMap);
}
