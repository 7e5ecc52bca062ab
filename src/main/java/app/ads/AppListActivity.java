/*
 * Lists the activities matching a base intent that subclasses supply through createBaseIntent, and
 * starts the chosen one on click. The adapter starts with one loading row; each onResume posts a
 * LoadAppsTask, which builds and sorts AppInfo entries with loadApps and then, on the UI thread,
 * swaps them into the adapter's allItems and visibleItems under the adapter's lock. getView posts
 * an AppIconLoader for rows whose icon is not yet shown, and the adapter's filter narrows
 * visibleItems by label word prefix.
 */
package app.ads;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.ref.SoftReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import jp.co.telrotia.android.app.dskvzr.R;
import jp.co.telrotia.android.common.util.LeftDrawableTextView;

public abstract class AppListActivity extends ListActivity {

	// クラス宣言

	/**
	 * <p>Intentから情報を取り出してキャッシュするためのクラス</p>
	 */
	public static class AppInfo {

		/**
		 * <p>アプリの名称</p>
		 */
		volatile CharSequence label;

		/**
		 * <p>固定のアイコン</p>
		 * <p>nullの場合はこの情報を利用しない</p>
		 */
		volatile Drawable icon;

		/**
		 * Soft cache of the icon loaded by AppIconLoader; once the garbage collector clears it,
		 * getView sees null and posts a new load.
		 */
		volatile SoftReference<Drawable> iconRef;

		/**
		 * <p>起動するActivityのパッケージ</p>
		 */
		public volatile String packageName;

		/**
		 * <p>起動するActivityのクラス名</p>
		 */
		volatile String className;

		/**
		 * <p>Intentに引き渡すデータ</p>
		 */
		volatile Bundle extras;

		/**
		 * <p>Activity解決の情報</p>
		 */
		volatile ResolveInfo resolveInfo;

		/**
		 * <p>キャッシュなしの構築</p>
		 */
		AppInfo(final PackageManager pm, final ResolveInfo src, final IconRenderer iconRenderer) {
			resolveInfo = src;

			// the label (display name)
			label = src.loadLabel(pm);

			// resolve name/icon/label
			resolveDetails(pm);
		}

		/**
		 * <p>キャッシュありの構築</p>
		 */
		AppInfo(final LabelCache cache, final PackageManager pm, final ResolveInfo src, final IconRenderer iconRenderer) {
			resolveInfo = src;

			// A null or empty cached label falls back to the package manager's label.
			label = cache.getCachedLabel(src);
			if (TextUtils.isEmpty(label)) {
				label = src.loadLabel(pm);
			}

			// resolve name/icon/label
			resolveDetails(pm);

			// cache label info
			cache.putLabel(src, label);
		}

		/**
		 * <p>アクティビティの詳細を取得</p>
		 */
		private void resolveDetails(final PackageManager pm) {

			// the activity
			ComponentInfo activity = resolveInfo.activityInfo;
			// A ResolveInfo for a service carries serviceInfo instead of activityInfo, so that is
			// used when activityInfo is null.
			if (activity == null) {
				activity = resolveInfo.serviceInfo;
			}

			// the tilte
			if (TextUtils.isEmpty(label) && activity != null) {
				label = activity.loadLabel(pm);
			}

			// package
			packageName = (activity.applicationInfo == null ? null : activity.applicationInfo.packageName);
			if (packageName == null) {
				packageName = activity.packageName;
			}

			// class name
			className = activity.name;

			// オプションのfallbackとして、classnameからラベルを合成する
			if (TextUtils.isEmpty(label)) {
				label = makeLabel(className);
			}

		}

		/**
		 * <p>クラス名からラベル名を作成する</p>
		 */
		private static CharSequence makeLabel(final String orgLabel) {

			if (TextUtils.isEmpty(orgLabel)) {
				return "";
			}

			// Uses only the part after the last dot. A space goes before an uppercase letter only
			// when the previous character did not itself get one, and the first character never
			// gets one. Example: "com.example.MyListActivity" starts at 'M' and yields "My List
			// Activity".
			final int packageNameIndex = orgLabel.lastIndexOf('.');
			final StringBuilder builder = new StringBuilder();
			final int length = orgLabel.length();
			char ch;
			boolean lastCaps = true;

			// JavaStyleのクラス名からパッケージ名を取り除き、大文字前の小文字に空白を付加する
			for (int i = (packageNameIndex < 0 ? 0 : packageNameIndex + 1); i < length; i++) {

				ch = orgLabel.charAt(i);
				if (!lastCaps && Character.isUpperCase(ch)) {
					lastCaps = true;
					builder.append(' ');
				} else {
					lastCaps = false;
				}

				builder.append(ch);
			}
			return builder;
		}

		/**
		 * Bare instance used for the loading placeholder row, which has no package or class.
		 */
		AppInfo() {
		}

	}

	/**
	 * <p>アプリリストのアダプタ</p>
	 */
	public final class AppListAdapter extends BaseAdapter implements Filterable {

		protected final LayoutInflater inflater;

		protected final IconRenderer iconCache;

		/**
		 * Guards swapping allItems between the filter's background pass and the load result
		 * applied on the UI thread.
		 */
		final Object lock = new Object();

		/**
		 * Unfiltered list; null until the first filter pass or the first completed load fills it.
		 */
		ArrayList<AppInfo> allItems;

		/**
		 * List the adapter shows; filter publishing and LoadAppsTask both replace it as a whole.
		 */
		protected volatile List<AppInfo> visibleItems;

		private Drawable placeholderIcon;

		private Filter filter;

		/**
		 * Copies baseIntent and targets the row's package and class when both are known; returns
		 * null while no list exists. position indexes visibleItems, so it follows the current
		 * filter.
		 */
		public final Intent createIntent(int position) {

			if (visibleItems == null) {
				return null;
			}

			final Intent intent = new Intent(baseIntent);
			final AppInfo info = visibleItems.get(position);

			if (info.packageName != null && info.className != null) {
				intent.setClassName(info.packageName, info.className);
			}

			if (info.extras != null) {
				intent.putExtras(info.extras);
			}

			return intent;
		}

		AppListAdapter(IconRenderer iconCache) {
			super();

			this.iconCache = iconCache;
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// One placeholder row with the loading title and refresh icon keeps the list non-empty
			// until LoadAppsTask replaces visibleItems.
			final ArrayList<AppInfo> items = new ArrayList<AppInfo>();
			AppInfo info = new AppInfo();
			info.label = getString(R.string.loding_title);
			info.icon = getResources().getDrawable(R.drawable.zaa0001_menu_refresh);
			items.add(info);
			visibleItems = items;
			placeholderIcon = getResources().getDrawable(R.drawable.zaa0001_menu_refresh);
		}

		final void clear() {
			if (visibleItems == null) {
				return;
			}
			visibleItems.clear();
		}

		// AdapterIntefaceの実装

		@Override
		public final int getCount() {

			if (visibleItems != null) {
				return visibleItems.size();
			}
			return 0;
		}

		@Override
		public final Object getItem(int position) {
			// Returns the position, not the AppInfo; row data is reached through createIntent.
			return position;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {

			View view;
			// Reuses a recycled row when the ListView passes one; the layout's root must be a
			// LeftDrawableTextView for the cast below.
			if (convertView == null) {
				view = inflater.inflate(R.layout.a201_activity_list_item_2, parent, false);

			} else {
				view = convertView;
			}

			final AppInfo info = visibleItems.get(position);
			if (info != null) {

				// クリック可否更新
				view.setClickable(info.packageName == null);

				final LeftDrawableTextView listItem = (LeftDrawableTextView) view;

				// タイトルを更新
				listItem.setText(info.label);

				// アイコンが未読込ならバックグラウンドリクエスト発行
				Drawable hitCache = (info.iconRef == null ? null : info.iconRef.get());
				// A reload is posted when no cached icon exists or the view shows a different
				// drawable, as in a recycled row that last showed another app; the placeholder
				// stays until the loader sets the real icon.
				if (hitCache == null || hitCache != listItem.getLeftDrawable()) {
					listItem.setLeftDrawable(placeholderIcon);
					taskRunner.post(
							new AppIconLoader(
									handler,
									listItem,
									info,
									iconCache,
									getPackageManager()),
							true);
				}
			}

			return view;

		}

		// アダプタのフィルタ
		@Override
		public final Filter getFilter() {
			if (filter == null) {
				filter = new AppListFilter();
			}
			return filter;
		}

		/**
		 * <p>アプリ名でフィルタする検索フィルタ</p>
		 */
		final class AppListFilter extends Filter {

			private final Locale locale = Locale.getDefault();

			@Override
			protected final Filter.FilterResults performFiltering(CharSequence constraint) {

				final Filter.FilterResults result = new Filter.FilterResults();

				// フィルタしてなければeverything
				if (allItems == null) {
					synchronized (lock) {
						allItems = new ArrayList<app.ads.AppListActivity.AppInfo>(visibleItems);
					}
				}

				if (constraint == null || constraint.length() == 0) {
					final ArrayList<AppInfo> list;

					synchronized (lock) {
						list = new ArrayList<AppInfo>(allItems);
					}

					result.values = list;
					result.count = list.size();

				} else {
					// A row matches when any space-separated word of its lower-cased label starts
					// with the lower-cased constraint. Example: "ed" matches "Photo Editor"
					// through "editor", while "dit" matches nothing.
					final String lowerConst = constraint.toString().toLowerCase(locale);
					final ArrayList<AppInfo> source = allItems;
					final int count = source.size();
					final ArrayList<AppInfo> results = new ArrayList<AppInfo>(count);
					String[] words;
					int wordCount;
					AppInfo app;

					for (int i = 0; i < count; i++) {

						app = source.get(i);
						words = app.label.toString().toLowerCase(locale).split(" ");
						wordCount = words.length;
						for (int k = 0; k < wordCount; k++) {
							if (words[k].startsWith(lowerConst)) {
								results.add(app);
								break;
							}
						}
					}
					result.values = results;
					result.count = results.size();
				}

				return result;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected final void publishResults(CharSequence constraint, Filter.FilterResults results) {

				// Runs on the UI thread; an empty result invalidates the list instead of reporting
				// a change.
				visibleItems = (List<AppInfo>) results.values;
				if (results.count > 0) {
					notifyDataSetChanged();

				} else {
					notifyDataSetInvalidated();
				}
			}

		}

	}

	/**
	 * <p>アプリアイコンのローダー</p>
	 */
	static final class AppIconLoader extends HandlerJob {

		/**
		 * Icon job built by getView: preHandlerJob turns the row's AppInfo into a Drawable, and
		 * doInHandler puts a Drawable result on the row's text view.
		 */
		private final IconRenderer iconCache;

		private final PackageManager packageManager;

		@Override
		protected final void doInHandler(View target, Object data, Object result) {
			((LeftDrawableTextView) target).setLeftDrawable(((Drawable) result));
		}

		@Override
		protected final Object preHandlerJob(Object target) {
			return loadIcon(((AppInfo) target));
		}

		AppIconLoader(
				Handler handler,
				LeftDrawableTextView target,
				AppInfo data,
				IconRenderer cache,
				PackageManager manager) {

			super(handler, target, data);
			iconCache = cache;
			packageManager = manager;
		}

		/**
		 * Order: the entry's fixed icon, then its soft-cached one, then a fresh load from
		 * resolveInfo scaled by fitDrawable and cached softly. An OutOfMemoryError or any
		 * exception gives null.
		 */
		private Drawable loadIcon(AppInfo app) {
			
			final Drawable iconSource = app.icon;
			if (iconSource != null) {
				return iconSource;
			}
			Drawable cache = app.iconRef == null ? null : app.iconRef.get();
			Drawable result = null;
			try {
				result = cache;
				if (result == null && app.resolveInfo != null) {
					result = iconCache.fitDrawable(app.resolveInfo.loadIcon(packageManager));
					app.iconRef = new SoftReference<Drawable>(result);
				}
			} catch (OutOfMemoryError oome) {
				result = null;
			} catch (Exception e) {
				result = null;
			}

			return result;
		}

	}

	/**
	 * <p>アプリリストの読み込みタスク</p>
	 */
	final class LoadAppsTask implements BackgroundWorker.MonitoredRunnable {

		/**
		 * Set before run so loadApps can cut the load short. run shows the progress indicator,
		 * loads on the calling thread, applies the result on the UI thread, and hides the
		 * indicator in finally even when loadApps throws.
		 */
		BackgroundWorker.StatusMonitor monitor;

		@Override
		public final void setStatusMonitor(BackgroundWorker.StatusMonitor monitor) {
			this.monitor = monitor;
		}

		@Override
		public final void run() {

			try {

				// prepare UI
				runOnUiThread(new IndeterminateProgressRunnable(AppListActivity.this, true));

				// load
				final List<AppInfo> apps = loadApps(monitor);

				// apply
				runOnUiThread(new Runnable() {

					@Override
					public final void run() {

						final AppListAdapter adapter = (AppListAdapter) getListAdapter();
						// After onDestroy detached the adapter, the result is dropped.
						if (adapter == null) {
							return;
						}

						// allItems gets a copy while visibleItems takes the loaded list, both
						// replaced under the lock performFiltering also takes.
						synchronized (adapter.lock) {
							adapter.allItems = new ArrayList<AppInfo>(apps);
							adapter.visibleItems = apps;
							if (!apps.isEmpty()) {
								adapter.notifyDataSetChanged();

							} else {
								adapter.notifyDataSetInvalidated();
							}
						}

						getListView().invalidate();
					}

				});

			} finally {

				// after UI
				runOnUiThread(new IndeterminateProgressRunnable(AppListActivity.this, false));
			}

		}

	}

	// アプリリスト関連

	/**
	 * <p>アプリの並べ替えクラス</p>
	 */
	public static final class SortableApp implements Comparable {

		/**
		 * Pairs an AppInfo with the label comparator so sortApps can keep it in a heap of
		 * Comparable; compareTo expects another SortableApp.
		 */
		final AppInfo app;

		final Comparator<AppInfo> comparator;

		@Override
		public final int compareTo(Object another) {
			return comparator.compare(app, ((SortableApp) another).app);
		}

		SortableApp(AppInfo app, AppLabelComparator comparator) {
			this.app = app;
			this.comparator = comparator;
		}
	}

	/**
	 * <p>文字列表現でアプリ名を比較するクラス</p>
	 */
	static class AppLabelComparator implements Comparator<AppInfo> {

		/**
		 * Collator for the default locale, so ordering follows the device language rather than raw
		 * character codes.
		 */
		final Collator collator = Collator.getInstance();

		@Override
		public int compare(final AppInfo lhs, final AppInfo rhs) {
			return compareLabels(lhs, rhs);
		}

		public int compareLabels(final AppInfo lhs, final AppInfo rhs) {
			// A null entry or null label compares as an empty string.
			String v1 = lhs != null && lhs.label != null ? lhs.label.toString() : "";
			String v2 = rhs != null && rhs.label != null ? rhs.label.toString() : "";
			return collator.compare(v1, v2);
		}
	}

	// メンバ変数

	/**
	 * <p>ダイアログの監視クラス</p>
	 */
	private DialogTracker tracker;

	BackgroundWorker taskRunner;

	Handler handler;

	/**
	 * <p>ベースとなるIntent（起動するアプリ名が入っていないもの）</p>
	 */
	Intent baseIntent;

	IconRenderer iconCache;

	PackageManager packageManager;

	public ListAdapter listAdapter;

	// ライフサイクル関連

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tracker = new DialogTracker(this);

		// initialize memembers
		packageManager = getPackageManager();
		taskRunner = new BackgroundWorker();
		handler = new Handler();

		// view setup
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// requestWindowFeature has to come before setContentView; Android rejects window features
		// requested after content is set.
		runOnUiThread(new IndeterminateProgressRunnable(this, true));
		setContentView(R.layout.a202_activity_list);

		// main setup
		iconCache = new IconRenderer();
		iconCache.init(this);

		baseIntent = new Intent(createBaseIntent());
		// Clearing the component lets queryIntentActivities in loadApps match every activity for
		// the intent rather than one fixed target.
		baseIntent.setComponent(null);

		// prepare list
		listAdapter = new AppListAdapter(iconCache);
		setListAdapter(listAdapter);
		getListView().setTextFilterEnabled(true);

		runOnUiThread(new IndeterminateProgressRunnable(this, false));

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		AppListAdapter adapter = (AppListAdapter) listAdapter;
		startActivity(adapter.createIntent(position));
	}

	/**
	 * Subclasses override this to choose which activities are listed.
	 */
	protected Intent createBaseIntent() {
		return new Intent();
	}

	// アプリリストをロード（非同期でも呼ばれるので注意）
	protected List<AppInfo> loadApps(BackgroundWorker.StatusMonitor monitor) {
		// Called from LoadAppsTask off the UI thread. Returns an empty list at once, and stops
		// adding entries mid-loop, whenever monitor.running reads true.
		if (monitor != null && monitor.running.get()) {
			return Collections.emptyList();
		}
		final PackageManager manager = packageManager;
		final List<ResolveInfo> list = manager.queryIntentActivities(baseIntent, 0);
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// Label caching is on unless the preference is set to false; the cache is built with the
		// base intent's action.
		final boolean cached = pref.getBoolean(getString(R.string.pkey_cache_applist), true);
		final LabelCache labelCache = !cached ? null :
				new LabelCache(getApplicationContext(), baseIntent.getAction());

		if (labelCache != null) {
			labelCache.load();
		}

		// load list
		final ArrayList<AppInfo> appList = new ArrayList<AppInfo>(list.size());
		ResolveInfo info;
		for (int i = 0, count = list.size(); i < count; i++) {
			if (monitor != null && monitor.running.get()) {
				break;
			}
			info = list.get(i);
			if (info == null) {
				continue;
			}
			try {
				// Entries whose construction throws are left out; the IconRenderer argument is
				// null and neither constructor reads it.
				appList.add(labelCache == null ?
						new AppInfo(
								manager,
								info,
								null) :
						new AppInfo(
								labelCache,
								manager,
								info,
								null));

			} catch (Exception e) {
				// 例外スルー
			}
		}

		boolean success = false;
		try {
			// Collator sort first; if it throws, sortApps orders the same list with a heap
			// instead.
			Collections.sort(appList, new AppLabelComparator());
			success = true;

		} catch (Exception e) {
			// 例外スルー
		}
		if (!success) {
			sortApps(appList);
		}

		// update cache
		if (labelCache != null) {
			labelCache.commit();
			labelCache.clear();
		}

		return appList;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Activityをプラットフォームに接続
		PlatformFactory.getPlatform().attach(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// When the platform claims the menu item, the screen closes with RESULT_CANCELED.
		if (item != null && PlatformFactory.getPlatform().handleMenuItem(item.getItemId())) {
			setResult(Activity.RESULT_CANCELED);
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStop() {
		try {
			// The worker is quit in finally so it stops even if super.onStop throws; failures from
			// quit2 are ignored.
			super.onStop();

		} finally {
			// 非同期のタスクを停止
			try {
				if (taskRunner != null) {
					taskRunner.quit2();
				}

			} catch (Exception e) {
				// 握りつぶす
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// アプリの一覧を取得
		LoadAppsTask task = this.new LoadAppsTask();
		// Every resume posts a fresh load, so the list reflects apps installed or removed
		// meanwhile.
		taskRunner.post(task, false);

	}

	@Override
	protected void onDestroy() {
		try {

			// アイテムの解除
			if (listAdapter instanceof AppListAdapter) {
				((AppListAdapter) listAdapter).clear();
			}

			// The renderer's canvas pool is dropped before the renderer itself, and the adapter is
			// detached so a late load result finds none.
			iconCache.canvasPool.set(null);
			iconCache = null;
			setListAdapter(null);

			if (tracker != null) {
				tracker.dismissDialogs();
			}

		} finally {
			super.onDestroy();
		}
	}

	/**
	 * <p>アプリをラベルの文字列表記で並び替える</p>
	 */
	private static void sortApps(final ArrayList<AppInfo> appList) {

		// ヒープに詰めて昇順に取り出す
		final BinaryHeap heap = new BinaryHeap(appList.size());
		// Fallback sort: a 1-based binary heap (root in slot 1, insertion at ++size then siftUp)
		// of SortableApp wrappers, emptied in ascending label order; null entries are skipped.
		final AppLabelComparator compare = new AppLabelComparator();
		AppInfo app;
		for (int i = 0, count = appList.size(); i < count; i++) {
			app = appList.get(i);

			if (app == null) {
				continue;
			}

			final SortableApp item = new SortableApp(app, compare);

			// 容量が足りなければ120%に拡張する
			if (heap.size + 1 >= heap.heap.length) {
				// Grows to 120% when the next insertion would not fit, capped at
				// Integer.MAX_VALUE, so length 10 becomes 12; a capacity no larger than before
				// throws OutOfMemoryError.
				final int length = heap.heap.length;
				long capacity = length * 120L / 100L;
				if (capacity >= Integer.MAX_VALUE) {
					capacity = Integer.MAX_VALUE;
				}
				if (capacity <= length) {
					throw new OutOfMemoryError("Cannot grow capacity.");
				}
				final Comparable[] current = heap.heap;
				final Comparable[] grown = new Comparable[(int) capacity];
				System.arraycopy(current, 0, grown, 0, current.length);
				heap.heap = grown;
			}

			heap.heap[++heap.size] = item;
			heap.siftUp(heap.size);
		}

		// remove to arraylist next loop using pop.
		final ArrayList<AppInfo> sorted = new ArrayList<AppInfo>(heap.size);
		final int size = heap.size;
		// Pops size times; each pop takes the minimum from slot 1, and removeMin restores heap
		// order.
		for (int i = 0; i < size; i++) {
			final Comparable top;
			if (heap.size <= 0) {
				top = null;
			} else {
				top = heap.heap[1];
				heap.removeMin();
			}
			sorted.add(((SortableApp) top).app);
		}
		appList.clear();

		appList.addAll(sorted);
	}

}
