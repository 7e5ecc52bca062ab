/*
 * Adapts a list of ActivityItem entries into rows built from a fixed item layout. Each row shows
 * the item's label from loadLabel and an icon scaled by IconRenderer. Under these come a subtitle
 * chosen from intent and extras values, and a description extra; a missing or empty subtitle or
 * description hides its view. Icons are resolved through PackageManager once per item and kept in
 * the item's cachedIcon, so scrolling does not repeat the lookup.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.telrotia.android.app.dskvzr.R;

public final class IntentListAdapter<T extends ActivityItem> extends ArrayAdapter<T>
{
	private final IconRenderer iconScaler;

	private final int layoutId;
	protected final LayoutInflater inflater;
	protected final Resources resources;
	protected final int iconSize;

	public IntentListAdapter(Activity activity, int layoutId) {
		super(activity, R.layout.i037_intent_list_item);
		this.layoutId = R.layout.i037_intent_list_item;
		this.inflater = (LayoutInflater)
			activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.resources = activity.getResources();
		// The launcher icon size in pixels serves as fallback bounds for drawables that report
		// none.
		this.iconSize = resources.getDimensionPixelSize(
				android.R.dimen.app_icon_size);
		// The renderer is initialized with the activity before getView can call fitDrawable.
		IconRenderer scaler = new IconRenderer();
		scaler.init(activity);
		iconScaler = scaler;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ActivityItem item = getItem(position);
		if (view == null) {
			view = inflater.inflate(layoutId, parent, false);
		}

		// A null item returns the inflated or recycled view without filling it.
		if (item == null) { return view; }

		// set title
		TextView titleView = (TextView)view.findViewById(R.id.i037_title);
		Context context = getContext();
		if (titleView != null) {
			titleView.setText(item.loadLabel(context));
		}

		// set icon
		ImageView imageView = (ImageView)view.findViewById(R.id.i037_thumb);
		Drawable icon = null;
		{
			// Once cachedIcon is set, even to a null drawable, the item is never resolved again.
			AtomicReference<Drawable> iconRef = item.cachedIcon;
			if (iconRef != null) {
				icon = iconRef.get();
			} else {
				Intent intent = item.intent;
				if (context == null) {
					icon = item.icon;
				} else {
					PackageManager pm = context.getPackageManager();
					List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
					// Zero or several matching components fall back to the item's own icon, the
					// same rule loadLabel uses for labels.
					if (list == null || list.size() != 1) {
						icon = item.icon;
					} else {
						// load from package name
						{
							ComponentInfo cm = null;
							if (list != null && list.size() > 0) {
								ResolveInfo info = list.get(0);
								cm = info.activityInfo;
								// A match may carry serviceInfo instead of activityInfo, so the
								// icon comes from whichever component is present.
								if (cm == null) cm = info.serviceInfo;
								icon = cm.loadIcon(pm);
							}
						}
					}
				}
				// The result is cached even when null, so an item without an icon does not trigger
				// a new query on each redraw.
				iconRef = new AtomicReference<Drawable>(icon);
				item.cachedIcon = iconRef;
				icon = iconRef.get();
			}
		}
		if (icon != null && imageView != null) {
			Drawable d = iconScaler.fitDrawable(icon);
			Rect r = d.getBounds();
			// A drawable with empty bounds, such as 0 by 0, is given a square from (0, 0) to
			// (iconSize, iconSize) so the ImageView has a size to draw.
			if (r.width() <= 0 || r.height() <= 0) {
				d.setBounds(new Rect(0, 0, iconSize, iconSize));
			}
			imageView.setImageDrawable(d);
		} else if (imageView != null) {
			// Clearing the image stops a recycled row from showing the previous item's icon.
			imageView.setImageDrawable(null);
		}

		// set actiontitle
		View actionTitleView = view.findViewById(R.id.i037_actiontitle);
		// The subtitle comes from the first non-null source: the intent's EXTRA_SUBJECT, then the
		// title extra, then the subject extra, then the data URI's string form. An intent with
		// only a data URI therefore shows the URI text.
		do {
			Intent intent = item.intent;
			String sub = intent.getStringExtra(Intent.EXTRA_SUBJECT);
			if (sub == null) {
				sub = (item.extras == null) ? null
					: item.extras.getString("jp.co.telrotia.android.app.dskvzr.title");
			}
			if (sub == null) {
				sub = (item.extras == null) ? null
					: item.extras.getString("jp.co.telrotia.android.app.dskvzr.subject");
			}
			if (sub == null) {
				Uri uri = intent.getData();
				if (uri != null) {
					sub = uri.toString();
				}
			}
			setTextOrHide(actionTitleView, sub);
		} while (false);
		
		// set actiondesc
		View actionDescView = view.findViewById(R.id.i037_actiondesc);
		do {
			String desc = item.extras == null ? null
					: item.extras.getString("jp.co.telrotia.android.app.dskvzr.description");
			setTextOrHide(actionDescView, desc);
		} while (false);

		return view;
	}

	/**
	 * The list is raw, so each element is cast. A non-ActivityItem element throws
	 * ClassCastException, and elements added before it stay in the adapter. A null list adds
	 * nothing.
	 */
	public final void addItems(List items)
	{
		if (items == null) return;
		for (Object item : items) {
			this.add((T) (ActivityItem) item);
		}
	}

	/**
	 * Views that are not TextViews, including null, are left alone. A null or empty text sets
	 * GONE, and otherwise the view is made VISIBLE again, which a recycled row hidden earlier
	 * needs.
	 */
	private static void setTextOrHide(View view, String text)
	{
		if (!(view instanceof TextView)) return;
		if (TextUtils.isEmpty(text)) {
			view.setVisibility(View.GONE);
		} else {
			((TextView)view).setText(text);
			view.setVisibility(View.VISIBLE);
		}
	}
}
