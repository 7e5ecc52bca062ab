/*
 * Declares, on top of ActivityBase, one contract for many activity-level helper operations:
 * building dialogs, intents and thumbnails, reading icon size, density, screen DPI and theme
 * color, binding list rows and widget views, checking activity state, copying intent extras and
 * checking files. It holds no state and no code of its own, so every behavior comes from the class
 * that implements it. Several methods take the app's own activity and adapter types, so an
 * implementation is bound to those screens.
 */
package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import java.io.File;
import java.net.URISyntaxException;

import jp.co.telrotia.android.app.dskvzr.DesktopVisualizerActivity;
import jp.co.telrotia.android.app.dvrmdl.models.expimp.BackupFileListAdapter;

public interface ActivityHelper extends ActivityBase {
	public AlertDialog.Builder createDialog(Context c, int id);
	/**
	 * The checked URISyntaxException is part of the signature, so every caller must catch or
	 * rethrow it when the string cannot be parsed into an intent.
	 */
	public Intent parseIntentUri(String uriString) throws URISyntaxException;
	public Intent createIntent(Context c, Intent i, String command);
	public int getLauncherIconSize(Context c, int size);
	public void bindTagItem(View view, int resId, BackupFileListAdapter.TagItem item);
	public BitmapDrawable createThumbnail(Context c, Bitmap bitmap);
	public boolean isActivityActive(Activity a);
	public int getVersionCode();
	public void copyExtras(Intent dest, Intent src);
	public boolean isAttached(DesktopVisualizerActivity a);
	public Object getTag(View v, int id);
	public boolean isVisualizerReady(DesktopVisualizerActivity a);
	public boolean isPreferencesReady(PreferenceActivity a);
	public void removeAllChildren(ViewGroup g);
	public int getThemeColor(Context c);
	public void finishQuietly(Activity a);
	public boolean isPaused(DesktopVisualizerActivity a);
	public float getDensity(Context c);
	public void showMessage(Context context, String title, String message);
	public void
		setBitmapAlpha(Bitmap bitmap, int alpha);
	public Rect getSourceBounds(Intent intent);
	public void openListItem(ListActivity activity, int position);
	public String getIntentUrl(Intent intent);
	public void setWidgetChild(RemoteViews target, int layout, RemoteViews view);
	public void setWidgetVisibility(RemoteViews target, int visibility);
	public int getFileCount(File f);
	public boolean isWritable(File f);
	public PlacementResult getNavigator(Activity activity);
	public Settings2 getSettings();
	public boolean isSupportedVersion(int code);
	public ApplicationInfo getAppInfo(Context context);
	public int getScreenDpi(Context c);
	public void prepareIntent(Intent intent, Intent source);
}
