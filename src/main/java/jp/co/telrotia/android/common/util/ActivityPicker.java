/*
 * Shows a list of apps, lets the user pick one and returns that app's intent to the caller as the
 * activity result. The launch intent's extras set up the screen: a title, an action bar icon, the
 * empty-list text, whether to embed an ad, the base intent that the list is built from, and an
 * intent whose package is left out of the list. The launch intent is kept in a field that both
 * onCreate and createBaseIntent fill, since the list may be built before onCreate runs. The ad
 * controller is created in onCreate when ads are enabled, handed to AdLifecycleHelper in each
 * lifecycle callback and in finish, and cleared in onDestroy.
 */
package jp.co.telrotia.android.common.util;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.telrotia.android.app.dskvzr.R;

import app.ads.AdLifecycleHelper;
import app.ads.AdSetup;
import app.ads.AppListActivity;
import app.ImpressionTracker;
import app.ads.BackgroundWorker;
import app.ads.PlatformFactory;

public class ActivityPicker extends AppListActivity
{
	/**
	 * 広告コントローラ
	 */
	private ImpressionTracker adController;

	/**
	 * 起動 Intent
	 */
    private Intent launchIntent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any Throwable from the GC and finalization requests is swallowed, so this step never
		// stops onCreate.
		try {
			System.gc();
			System.runFinalization();
		}
		catch (Throwable e) {
			// ignore.
		}

		// Intent を受け取る
		launchIntent = getIntent();

		// タイトルを設定する
		final String launchTitle = launchIntent == null ? null : launchIntent
			.getStringExtra(Intent.EXTRA_TITLE);
		// Without EXTRA_TITLE the activity keeps its default title.
		if (launchTitle != null) {
			setTitle(launchTitle);
		}

		// アクションバー上のアイコンを変更する
		final int actionBarIcon = launchIntent == null ? 0 : launchIntent.getIntExtra("actionBarIcon", 0);
		// 0 is the default when the extra is missing, so only a non-zero resource id replaces the
		// action bar icon.
		if (actionBarIcon != 0) {
			PlatformFactory.getPlatform().setIconResource(this, actionBarIcon);
		}

		// 空リストの表示文字列を変更する
		final String launchText = launchIntent == null ? null : launchIntent
			.getStringExtra(Intent.EXTRA_TEXT);
		// The empty view is looked up only when text was supplied; a null view fails the
		// instanceof test below, so the default empty text stays.
		final View emptyView = launchText == null ? null : findViewById(android.R.id.empty);

		if (emptyView instanceof TextView) {
			((TextView) emptyView).setText(launchText);
		}

		// 広告を埋め込む
		final boolean enableAd = launchIntent == null ? false : launchIntent.getBooleanExtra("ad-enabled", false);

		// Any Exception during ad setup is swallowed, so adController may stay null; the lifecycle
		// methods pass it to AdLifecycleHelper either way, and only onResume checks it for null.
		try {
			if (enableAd) {
				adController = AdSetup.createAdController(this);

				final ViewGroup adLayout = (ViewGroup) findViewById(R.id.adLayout);

				if (adController != null && adLayout != null) {
					// The ad layout is emptied before the controller is attached to it.
					PlatformFactory.getPlatform().removeAllChildren(adLayout);
					adController.attach("Picker", this/* =context */, adLayout/* =adLayout */);
				}
			}
		}
		catch (final Exception e) {
			// ignore.
		}
	}

	@Override
	protected void onStop() {
		try {
			// The superclass call sits in finally, so it still runs if the ad helper throws;
			// onPause and onDestroy follow the same pattern, and onResume does not.
			AdLifecycleHelper.onStop();
		}
		finally {
			super.onStop();
		}
	}

	@Override
	protected void onPause() {
		try {
			AdLifecycleHelper.onPause(adController);
		}
		finally {
			super.onPause();
		}
	}

	@Override
	protected void onResume() {
		AdLifecycleHelper.onResume(adController);
		super.onResume();
		if(adController != null){
			adController.resume();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			AdLifecycleHelper.onDestroy(adController);
			adController = null;
		}
		finally {
			super.onDestroy();
		}
	}

	@Override
	protected final List<AppInfo> loadApps(final BackgroundWorker.StatusMonitor monitor) {
		// The superclass builds the full list first. EXTRA_DATA_REMOVED names the package to leave
		// out. Example: if that intent's component is in package "com.example.a", every AppInfo
		// with that packageName is dropped and the others keep their order. The monitor's running
		// flag is checked both before and after the component is read.
		final List<AppInfo> result = super.loadApps(monitor);
		final Intent intent = launchIntent == null ? null :
			(Intent) launchIntent.getParcelableExtra(Intent.EXTRA_DATA_REMOVED);

		if (intent == null) {
			return result;		// フィルタリングしない
		}
		else if (monitor != null && monitor.running.get()) {
			return Collections.emptyList();
		}
		else {
			// フィルタリングする
			final ComponentName cn = intent.getComponent();
			final String pkg = cn == null ? null : cn.getPackageName();

			if (pkg == null) {
				return result;
			}
			else if (monitor != null && monitor.running.get()) {
				return Collections.emptyList();
			}

			// フィルタ済みアプリリストを返す
			final List<AppInfo> filteredApps = new ArrayList<AppInfo>(result.size());

			for (int i = 0, end = result.size(); i < end; ++i) {
				final AppInfo appInfo = result.get(i);

				if (!pkg.equals(appInfo.packageName)) {
					filteredApps.add(appInfo);
				}
			}

			return filteredApps;
		}
	}

	@Override
	protected final Intent createBaseIntent() {
		// onCreate より前に呼ばれても起動 Intent を参照できるようにする
		launchIntent = getIntent();

		// EXTRA_INTENT supplies the intent the list is built from. Without it, a MAIN/LAUNCHER
		// intent with FLAG_ACTIVITY_NEW_TASK is used, which lists launcher apps.
		final Intent baseIntent = launchIntent == null ? null :
			(Intent) launchIntent.getParcelableExtra(Intent.EXTRA_INTENT);

		if (baseIntent == null) {
			final Intent intent = new Intent(Intent.ACTION_MAIN);

			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			return intent;
		}
		else {
			return baseIntent;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The adapter builds the intent for the clicked row. A null intent yields RESULT_CANCELED
		// with no data. Either way, one click ends the picker.
		final Intent result = ((AppListAdapter) listAdapter).createIntent(position);

		setResult(result != null ? RESULT_OK : RESULT_CANCELED, result);
		finish();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void finish() {
		super.finish();
		// The ad helper is told after the superclass finish call.
		AdLifecycleHelper.onFinish(adController);
	}
}
