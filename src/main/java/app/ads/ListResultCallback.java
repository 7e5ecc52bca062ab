/*
 * Callback interface that receives a string together with a list of strings.
 */
package app.ads;

import java.util.ArrayList;

public interface ListResultCallback {
	void onListResult(String str,ArrayList<String> arrayList);
}
