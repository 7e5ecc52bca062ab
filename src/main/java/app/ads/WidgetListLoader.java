/*
 * Lists saved widget configurations as an adapter over a SparseArray held in an AtomicReference,
 * so the list can be swapped or cleared while reads stay consistent. Positions map through keyAt,
 * and an item's id is its key. getView shows a dimmed placeholder, then posts a BitmapLoadTask to
 * the background worker. That task loads and squares the thumbnail off the UI thread and shows it
 * through the handler at full opacity. Bitmaps are cached per key as weak references, guarded by
 * synchronizing on the cache array. The same data also feeds the popup viewer, whose open state
 * pauses the thumbnail manager.
 */
package app.ads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.telrotia.android.app.dskvzr.R;
import jp.co.telrotia.android.app.dskvzr.WidgetConfigStore;
import jp.co.telrotia.android.app.dskvzr.WidgetListActivity;

public class WidgetListLoader extends BaseAdapter implements
		ImagePopup.PopupImageSource {
	final Context context;
	final IconRenderer imageProcessor;
	final LoadOptions bitmapCache;
	
	public final AtomicReference<SparseArray<WidgetConfigStore>> stores =
		new AtomicReference<SparseArray<WidgetConfigStore>>();
	private final Drawable placeholder;
	private final Handler handler;
	private final boolean workerReady;
	private final BackgroundWorker asyncWorker;
	
	final SparseArray<WeakReference<Bitmap>> weakBitmaps;
	protected final LayoutInflater inflater;
	public final ThumbnailManager thumbnailManager;
	
	public WidgetListLoader(WidgetListActivity context, BackgroundWorker asyncWorker) {
		super();
		this.context = context;
		
		// A new worker is created here; workerReady then reports whether one exists for reset to
		// stop.
		this.asyncWorker = new BackgroundWorker();
		this.workerReady = (this.asyncWorker != null);
		
		{
			final Resources res = context.getResources();
			final int resId = R.drawable.zaa0015_01_select_gallery;
			final Drawable d = res.getDrawable(resId);
			final int h = d.getIntrinsicHeight();
			final int w = d.getIntrinsicWidth();
			
			// Bounds match the drawable's intrinsic size so it draws at its natural size wherever
			// it is set.
			d.setBounds(0, 0, w, h);
			
			this.placeholder = d;
		}
		// new Handler() binds to the constructing thread's looper, so this must be built on the UI
		// thread for doInHandler to touch views.
		this.handler = new Handler();
		
		final IconRenderer processor = new IconRenderer();
		processor.init(context);
		
		this.imageProcessor = processor;
		this.bitmapCache = new LoadOptions(16);
		{
			// The thumbnail load options are capped at twice the placeholder's intrinsic width and
			// height.
			bitmapCache.maxWidth  = placeholder.getIntrinsicWidth() * 2;
			bitmapCache.maxHeight = placeholder.getIntrinsicHeight() * 2;
		}
		this.weakBitmaps = new SparseArray<WeakReference<Bitmap>>();
		this.inflater = LayoutInflater.from(context);
		
		this.thumbnailManager = new ThumbnailManager(context);
	}
	
	/**
	 * Stops background loading, empties the list so getCount returns 0, and drops every cached
	 * thumbnail reference.
	 */
	public final void reset() {
		if (workerReady) {
			asyncWorker.quit2();
		}
		stores.set(null);
		thumbnailManager.reset();
		synchronized (weakBitmaps) {
			weakBitmaps.clear();
		}
	}
	
	/* (非 Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		final SparseArray<WidgetConfigStore> store = stores.get();
		
		return (store == null) ? 0 : store.size();
	}

	/* (非 Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		final SparseArray<WidgetConfigStore> store = stores.get();
		
		// Positions map to the key at that index, so position must be below getCount.
		return (store == null) ? null : store.get(store.keyAt(position));
	}

	/* (非 Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		final SparseArray<WidgetConfigStore> store = stores.get();
		
		return (store == null) ? (-1) : store.keyAt(position);
	}

	final class BitmapLoadTask extends HandlerJob {
		BitmapLoadTask(Handler handler, ViewGroup view, WidgetConfigStore item) {
			super(handler, view, item);
		}
	
		@Override
		protected final Object preHandlerJob(Object obj) {
			WidgetConfigStore item = (WidgetConfigStore)obj;
			
			return loadThumbnail(item);
		}
		
		/**
		 * Finds the item's key with indexOfValue, which compares by identity. If the list was
		 * reset or replaced since the task was posted, the lookup fails and null is returned.
		 */
		private Bitmap loadThumbnail(WidgetConfigStore item) {
			SparseArray<WidgetConfigStore> stores = WidgetListLoader.this.stores.get();
			
			if (stores == null) {
				return null;
			}
			int position = stores.indexOfValue(item);
			
			if (position < 0) {
				return null;
			}
			int id = stores.keyAt(position);

			Bitmap origin = null;
			Bitmap bitmap = null;
			
			SparseArray<WeakReference<Bitmap>> weakBitmaps = WidgetListLoader.this.weakBitmaps;
			
			synchronized (weakBitmaps) {
				WeakReference<Bitmap> weakRef = weakBitmaps.get(id);
				
				if (weakRef != null) {
					origin = weakRef.get();
				}
			}
			
			// A cached bitmap is reused only while it is still alive and not recycled; otherwise
			// it is loaded again.
			if (origin != null) {
				if (!origin.isRecycled()) {
					return origin;
				}
			}
			
			try {
				final BitmapLoader loader = item.getBitmap(context, bitmapCache, true);
				origin = loader.getBitmap();
				
				// The squared bitmap, not the loaded original, is what gets cached, so a cache hit
				// returns an already-squared image.
				bitmap = imageProcessor.toSquareBitmap(origin, false);
				
				synchronized (weakBitmaps) {
					weakBitmaps.put(id, new WeakReference<Bitmap>(bitmap));
				}
			} catch (Throwable t) {
				bitmap = null;
			}
			return bitmap;
		}

		@Override
		protected final void doInHandler(View view, Object arg, Object result)
		{
			ViewGroup layout = (ViewGroup)view;
			Bitmap bitmap = (Bitmap)result;
			
			// A null result leaves the dimmed placeholder in place.
			if (bitmap != null) {
				ImageView thumb = (ImageView)layout.findViewById(R.id.i040_thumb);
				
				thumb.setImageBitmap(bitmap);
				thumb.setAlpha(255);
			}
		}
	}
	
	/* (非 Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getView(final int position, View convertView, ViewGroup groupView) {
		ViewGroup layout;
		
		// A title view is removed only when a row is first inflated; recycled rows already lack
		// it.
		if (convertView == null) {
			layout = (ViewGroup)inflater.inflate(R.layout.i040_brfile_list_item,
				groupView, false);
			layout.setClickable(false);
			
			View title = layout.findViewById(R.id.i037_actiontitle);
			
			if (title != null) {
				layout.removeView(title);
			}
		} else {
			layout = (ViewGroup)convertView;
		}
		final ListView listView = (groupView == null || !ListView.class.isInstance(groupView)) ? null
			: ListView.class.cast(groupView);
		final WidgetConfigStore item = (WidgetConfigStore)getItem(position);
		
		if (item != null) {
			TextView filename = (TextView)layout.findViewById(R.id.i040_fname);
			{
				final CharSequence label = "ID: " + getItemId(position);
				
				filename.setText(label);
			}
			
			TextView description = (TextView)layout.findViewById(R.id.i040_fdesc);
			
			{
				final CharSequence text = item.getTitle();
				description.setText(text);
			}
			
			final ImageView thumb = (ImageView)layout.findViewById(R.id.i040_thumb);
			
			// The placeholder is reset on every bind because a recycled row may still show another
			// item's thumbnail.
			thumb.setAlpha(128);
			thumb.setImageDrawable(placeholder);
			thumb.setVisibility(View.VISIBLE);
			
			final AdapterView.OnItemClickListener listener = listView.getOnItemClickListener();
			final long id = getItemId(position);
			
			// Clicks on the thumbnail and the popup icon are forwarded to the list's item listener
			// with this row's position and id.
			final View.OnClickListener clicker = new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					if (listener == null) {
						return;
					}
					listener.onItemClick(listView, thumb, position, id);
				}
			};
			thumb.setOnClickListener(clicker);

			final ImageView popup = (ImageView)layout.findViewById(R.id.i040_popup);
			
			thumbnailManager.bindImage(listView, popup, position);

			popup.setVisibility(View.VISIBLE);
			popup.setOnClickListener(clicker);
			
			BitmapLoadTask task = new BitmapLoadTask(handler, layout, item);

			// Each bind posts a new task; a task whose item has left the list returns null in
			// loadThumbnail.
			asyncWorker.post(task, false);
		}
		return layout;
	}
	
	/* (非 Javadoc)
	 * @see app.ads.ImagePopup.PopupImageSource#loadPopupImage(int, app.ads.LoadOptions, app.ads.ImagePopup.ImageLoadCallback)
	 */
	@Override
	public void loadPopupImage(int position, LoadOptions load,
			ImagePopup.ImageLoadCallback callback) {
		try {
		final WidgetConfigStore item = (WidgetConfigStore)getItem(position);
		BitmapLoader origin = item.getBitmap(context, load, false);
		final long itemId = getItemId(position);
		// Neighbours use -1 at the ends. Example: position 0 of 3 gives prev -1, next 1, index 1
		// and total 3.
		final int prev = (position == 0) ? -1 : position - 1;
		final int next = (position + 1 < getCount()) ? position + 1 : -1;
		
		final String title;
		
		{
			final String configUri = item.getTitle();
			final StringBuilder builder = new StringBuilder();
		
			builder.append("ID: ");
			builder.append(itemId);
			
			// The item title is appended in parentheses only when it is non-empty, for example
			// "ID: 12 (title)".
			if (!TextUtils.isEmpty(configUri)) {
				builder.append(" (").append(configUri).append(")");
			}
			title = builder.toString();
		}
		
		ImagePopup.PopupImage popup = new ImagePopup.PopupImage();
		{
			int total = getCount();
			int index = position + 1;
			if (index > 0 && index <= total) {
				popup.total = total;
				popup.index = index;
			}
		}
		popup.setTitle(title);
		popup.markInvalid();
		
		// The first load is attempted with false. If that gives nothing or was cancelled, it
		// reloads with true and dims the popup.
		if (origin == null || origin.cancelled) {
			origin = item.getBitmap(context, load, true);
			popup.setDimmed();
		}

		popup.applyFrom(origin);
		
		callback.onImageLoaded(popup, position, itemId, prev, next);
		
		// Thumbnail work is paused while the popup is shown and resumed in popupClosed. Any
		// exception above skips the callback entirely.
		thumbnailManager.paused.set(true);
		thumbnailManager.setCurrentPosition(position);
		
		} catch (Exception e) {
		}
	}

	public static interface WidgetSource {
		
		SparseArray<WidgetConfigStore> loadStores(AtomicBoolean cancel);

		String getLabel();
	}
	
	/* (非 Javadoc)
	 * @see app.ads.ImagePopup.PopupImageSource#popupClosed()
	 */
	@Override
	public void popupClosed() {
		thumbnailManager.paused.set(false);
	}
	
	@Override
	public BackgroundWorker getAsyncWorker() {
		return this.asyncWorker;
	}
}
