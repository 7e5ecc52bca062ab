/*
 * Implements the platform hooks directly on the current Android API: up navigation, intent URIs,
 * view tags, window and screen state, clipboard use, widget RemoteViews edits and file checks.
 * Most methods pass a call straight through, with a null check or a default where the API can
 * return nothing.
 */
package app.ads;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RemoteViews;

import java.io.File;
import java.net.URISyntaxException;
import java.util.List;

import jp.co.telrotia.android.app.dskvzr.DesktopVisualizerActivity;
import jp.co.telrotia.android.app.dvrmdl.models.expimp.BackupFileListAdapter;

/**
 * The platform that PlatformFactory falls back to: the action bar, launcher icon size and
 * accessibility parts come from its superclasses, the rest uses the current API.
 */
public class FallbackPlatform extends LauncherIconSizer {
	@Override
	public boolean handleMenuItem(int itemId) {
		// Returns true only for the home button and performs no action for it.
		return itemId == android.R.id.home;
	}

	@Override
	public void attach(Activity a) {
		// getActionBar returns null under themes without an action bar, and up navigation is then
		// skipped.
		final ActionBar actionBar = a.getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public void refresh(Activity a) {
		// Makes the system rebuild the options menu.
		a.invalidateOptionsMenu();
	}

	/** The id names the caller's dialog; every dialog takes the context's theme. */
	@Override
	public AlertDialog.Builder createDialog(Context c, int id) {
		return new AlertDialog.Builder(c);
	}

	@Override
	public Intent parseIntentUri(String uriString) throws URISyntaxException {
		// Uses the same scheme as getIntentUrl, so a URI written by one is read back by the other.
		// Bad syntax throws URISyntaxException.
		return Intent.parseUri(uriString, Intent.URI_INTENT_SCHEME);
	}

	@Override
	public String getIntentUrl(Intent intent) {
		return intent.toUri(Intent.URI_INTENT_SCHEME);
	}

	/** Points the intent at the package's activity that handles it; null when there is none. */
	@Override
	public Intent createIntent(Context c, Intent i, String packageName) {
		i.setPackage(packageName);
		// Limiting the intent to the package first means only that package's activities match.
		// When several match, the first one is used.
		final List<ResolveInfo> infos = c.getPackageManager().queryIntentActivities(i, 0);
		if (infos == null || infos.isEmpty()) {
			return null;
		}
		// The intent now names an explicit component, and it keeps the package set above.
		i.setClassName(infos.get(0).activityInfo.packageName, infos.get(0).activityInfo.name);
		return i;
	}

	@Override
	public void bindTagItem(View view, int resId, BackupFileListAdapter.TagItem item) {
		view.setTag(resId, item);
	}

	@Override
	public Object getTag(View v, int id) {
		return v.getTag(id);
	}

	@Override
	public BitmapDrawable createThumbnail(Context c, Bitmap bitmap) {
		return new BitmapDrawable(c.getResources(), bitmap);
	}

	@Override
	public boolean isActivityActive(Activity a) {
		return !a.isFinishing() && !a.isDestroyed();
	}

	@Override
	public int getVersionCode() {
		// Returns the device's SDK level.
		return Build.VERSION.SDK_INT;
	}

	@Override
	public boolean isSupportedVersion(int code) {
		// For example, code 21 on a device with SDK 23 gives true.
		return Build.VERSION.SDK_INT >= code;
	}

	@Override
	public void copyExtras(Intent dest, Intent src) {
		if (src.getExtras() != null) {
			dest.putExtras(src.getExtras());
		}
	}

	/** Passes the launcher's icon bounds on to the intent that the bridge starts. */
	@Override
	public void prepareIntent(Intent intent, Intent source) {
		if (source != null && source.getSourceBounds() != null) {
			intent.setSourceBounds(source.getSourceBounds());
		}
	}

	@Override
	public boolean isAttached(DesktopVisualizerActivity a) {
		// False while there is no window, or once the decor view is detached from it.
		return a.getWindow() != null && a.getWindow().getDecorView().isAttachedToWindow();
	}

	@Override
	public boolean isVisualizerReady(DesktopVisualizerActivity a) {
		// Counts as ready only while the activity's window holds input focus.
		return a.hasWindowFocus();
	}

	/** The screen being off pauses the editor. */
	@Override
	public boolean isPaused(DesktopVisualizerActivity a) {
		final PowerManager pm = (PowerManager) a.getSystemService(Context.POWER_SERVICE);
		// isInteractive is false while the screen is off. A missing PowerManager counts as not
		// paused.
		return pm != null && !pm.isInteractive();
	}

	/** Per-quality settings work with the launcher's source bounds. */
	@Override
	public boolean isPreferencesReady(PreferenceActivity a) {
		return DeviceCapabilities.hasSourceBounds();
	}

	@Override
	public void removeAllChildren(ViewGroup g) {
		g.removeAllViews();
	}

	@Override
	public int getThemeColor(Context c) {
		final TypedValue value = new TypedValue();
		// Uses the theme's accent color when the theme defines one, and 0 otherwise.
		return c.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true) ? value.data : 0;
	}

	@Override
	public void finishQuietly(Activity a) {
		a.finish();
		// Called right after finish, with 0 for both animations, so the screen closes without a
		// transition.
		a.overridePendingTransition(0, 0);
	}

	@Override
	public float getDensity(Context c) {
		return c.getResources().getDisplayMetrics().density;
	}

	@Override
	public int getScreenDpi(Context c) {
		return c.getResources().getDisplayMetrics().densityDpi;
	}

	/** Puts the text on the clipboard under the given label. */
	@Override
	public void showMessage(Context context, String title, String message) {
		final ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm != null) {
			cm.setPrimaryClip(ClipData.newPlainText(title, message));
		}
	}

	/** Reads the clipboard: its label and its text (both null when it is empty), or null without one. */
	@Override
	public PlacementResult getNavigator(Activity activity) {
		final ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		final ClipData clip = cm == null ? null : cm.getPrimaryClip();
		if (clip == null || clip.getItemCount() <= 0) {
			// With a clipboard service but no item, both fields are null. Without the service, the
			// result itself is null.
			return cm == null ? null : PlacementResult.create(null, null);
		}
		final CharSequence label = clip.getDescription().getLabel();
		// Only the first item is read. coerceToText also turns an item that is not text into text.
		return PlacementResult.create(label == null ? null : label.toString(), clip.getItemAt(0).coerceToText(activity));
	}

	@Override
	public void setBitmapAlpha(Bitmap bitmap, int alpha) {
		// Any alpha below 255 marks the bitmap as having alpha, and the pixels are left unchanged.
		bitmap.setHasAlpha(alpha < 255);
	}

	@Override
	public Rect getSourceBounds(Intent intent) {
		return intent.getSourceBounds();
	}

	@Override
	public void openListItem(ListActivity activity, int position) {
		final ListView list = activity.getListView();
		// The child index counts from the first visible row. Position 12 with row 10 first visible
		// clicks child 2, and a row out of view passes a null view.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
	}

	@Override
	public void setWidgetChild(RemoteViews target, int viewId, RemoteViews view) {
		// Appends to the container, and earlier children stay.
		target.addView(viewId, view);
	}

	/** Hides the widget's view with this id. */
	@Override
	public void setWidgetVisibility(RemoteViews target, int viewId) {
		target.setViewVisibility(viewId, View.GONE);
	}

	@Override
	public int getFileCount(File f) {
		// list() returns null for a path that is not a readable directory, and that counts as 0.
		final String[] names = f.list();
		return names == null ? 0 : names.length;
	}

	@Override
	public boolean isWritable(File f) {
		return f.canWrite();
	}

	@Override
	public Settings2 getSettings() {
		return Settings2.DEFAULT;
	}

	@Override
	public ApplicationInfo getAppInfo(Context context) {
		return context.getApplicationInfo();
	}
}
