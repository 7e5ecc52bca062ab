/*
 * Contract for a label cache that loads, looks up, stores, commits and clears labels per
 * component.
 */
package app.ads;

import android.content.pm.ResolveInfo;

/**
 * コンポーネントごとのラベルキャッシュ
 */
public interface LabelCache2 {
	void clear ();
	void commit ();
	String getCachedLabel (ResolveInfo info);
	void load ();
	void putLabel (ResolveInfo info, CharSequence value);
}
