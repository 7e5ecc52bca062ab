/*
 * Wraps an Intent as a sortable list entry with its own copy of extras and an optional fallback
 * icon. Entries sort by the "type" and "ord" extras, then by label. The label is resolved through
 * PackageManager when exactly one component matches the intent and is cached after the first
 * lookup made with a context. IntentListAdapter reads the package-private fields to draw rows and
 * keeps each entry's resolved icon in cachedIcon.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class ActivityItem implements Comparable {
	@Override
	public final int compareTo(Object that) {
		// The sort key is the concatenated type and order strings, so type "a" with order "01"
		// ("a01") sorts before type "a" with order "02" ("a02"); ties fall back to the label.
		ActivityItem other = (ActivityItem) that;
		if (this == other) return 0;
		if (other == null) return -1;

		int compared = this.getTypeAndOrder().compareTo(other.getTypeAndOrder());
		if (compared != 0) return compared;

		// With a null context, loadLabel returns the cached label if one exists and otherwise the
		// plain label field, so comparing never queries PackageManager; a null label sorts as the
		// empty string.
		CharSequence me = this.loadLabel(null);
		CharSequence he = other.loadLabel(null);
		return (me == null ? "" : me.toString()).compareTo(
				he == null ? "" : he.toString());
	}

	final Intent intent;
	final Bundle extras;
	CharSequence label;
	
	Drawable icon;
	AtomicReference<Drawable> cachedIcon;
	private AtomicReference<CharSequence> cachedLabel;

	public ActivityItem(Intent intent) {
		this(intent, null, null);
	}

	public ActivityItem(Intent intent, Bundle extras) {
		this(intent, extras, null);
	}

	public ActivityItem(Intent intent, Bundle extras, Drawable icon) {
		this.intent = intent;
		// Copying the bundle means setOrder writes never reach the caller's bundle, and it leaves
		// extras non-null for every later read.
		this.extras = (extras == null) ? new Bundle() : new Bundle(extras);
		this.icon = icon;
	}
	
	/**
	 * Order numbers are zero-padded to two digits and nest under an existing value: a first call
	 * with 3 stores "03", and a later call with 12 stores "03-12".
	 */
	public final void setOrder(int order) {
		String o = extras == null ? null : extras.getString("ord");
		String s = "";
		if (o == null) {
			// ord = 01, 02, 03, ...
			s = (order < 10) ? "0" + order : Integer.toString(order);
		} else {
			// ord = 01-01, 01-02, 01-0?, ...
			s = o + "-" +
				((order < 10) ? "0" + order : Integer.toString(order));
		}
		extras.putString("ord", s);
	}

	// lightly cached
	public final CharSequence loadLabel(Context context) {
		AtomicReference<CharSequence> ref = cachedLabel;
		if (ref != null) return ref.get();

		CharSequence label = null;
		if (context == null) {
			return this.label;
		} else {
			PackageManager pm = context.getPackageManager();
			List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
			if (list != null && list.size() == 1)
			{
				ResolveInfo info = list.get(0);
				ComponentInfo cm = info.activityInfo;
				if (cm == null) cm = info.serviceInfo;
				label = ShortcutUtils.getLabelOrDefault(pm, cm);
			} else {
				label = this.label;
			}
		}
		ref = new AtomicReference<CharSequence>(label);
		cachedLabel = ref;
		return ref.get();
	}

	/**
	 * A missing type or order counts as an empty string, so an entry with neither sorts before all
	 * others.
	 */
	private String getTypeAndOrder() {
		String order = extras == null ? null : extras.getString("ord");
		String type = extras == null ? null : extras.getString("type");
		if (type == null) type = "";
		if (order == null) order = "";
		return type + order;
	}
}
