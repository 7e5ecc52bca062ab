/*
 * Lists the image entries of one ZIP file in a ListView and loads their thumbnails and full-size
 * popup images on demand. loadZip opens the archive and keeps only entries whose names end in a
 * known image extension. It stores both the list and the open ZipFile in atomic references, which
 * getView, the thumbnail task and the popup loader all read. getView binds the name and date text,
 * shows the placeholder, and posts a ThumbnailTask to the background worker; the task decodes the
 * entry, squares it, and installs the result in the row. Decoded thumbnails are kept in a weak
 * cache by entry path.
 */
package app.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import jp.co.telrotia.android.app.dskvzr.R;
import jp.co.telrotia.android.app.dskvzr.ZipListActivity;

/**
 * ZIPファイル内容リストのためのアダプタクラスです.<br>
 * 
 */
public class ZipListAdapter extends BaseAdapter implements ImagePopup.PopupImageSource {

    private static final byte[] keyBytes = {97, 25, 37, 9};
    private static int guardSeed = 113;
    final Context context;
    /**
     * Half-transparent rotated gallery icon. It is shown until a thumbnail loads and is also the
     * result when decoding gives no bitmap; doInHandler compares by identity to skip it.
     */
    final Drawable placeholder;
    /**
     * Created on the constructing thread, so it posts to that thread's looper.
     */
    public final Handler handler;
    /**
     * Keyed by full entry path. Weak values let the garbage collector reclaim thumbnails, after
     * which they are decoded again.
     */
    final Map<String, WeakReference<Drawable>> drawableCache;
    final LoadOptions options;
    public final IconRenderer iconRenderer;
    final ActivityHelper helper;
    /**
     * Null until loadZip succeeds, so getCount reports 0 until then.
     */
    public final AtomicReference<List<ZipItem>> entries = new AtomicReference<>();
    /**
     * Kept open after loadZip because entry streams are opened from it later for both thumbnails
     * and popups.
     */
    public final AtomicReference<ZipFile> zipFile = new AtomicReference<>();
    public final BackgroundWorker asyncWorker = new BackgroundWorker();
    public final boolean hasAsyncWorker = this.asyncWorker != null;
    public final ThumbnailManager popupController;
    protected final LayoutInflater inflater;
    private final java.text.DateFormat dateFormat;
    private final java.text.DateFormat timeFormat;
    /**
     * Lowercase suffixes with a leading dot, such as ".png", compared against lowercased entry
     * names.
     */
    private java.util.List<String> extensions;

    public ZipListAdapter(ZipListActivity activity, BackgroundWorker asyncWorker) {
        this.context = activity;
        Drawable drawable = IconUtils.rotateDrawable(activity,
                activity.getResources().getDrawable(R.drawable.zaa0015_01_select_gallery), 0, false);
        // Alpha 128 of 255 draws the placeholder at about half opacity.
        drawable.setAlpha(128);
        int height = drawable.getIntrinsicHeight();
        int width = drawable.getIntrinsicWidth();
        drawable.setBounds(0, 0, width, height);
        this.placeholder = drawable;
        this.handler = new Handler();
        this.iconRenderer = new IconRenderer();
        this.iconRenderer.init(activity);
        this.options = new LoadOptions(16);
        // The decode target is twice the placeholder's size; for example, a 48x48 icon gives
        // 96x96.
        this.options.width = width * 2;
        this.options.height = height * 2;
        this.drawableCache = new HashMap<>();
        this.inflater = LayoutInflater.from(activity);
        this.dateFormat = android.text.format.DateFormat.getDateFormat(activity);
        this.timeFormat = android.text.format.DateFormat.getTimeFormat(activity);
        this.popupController = new ThumbnailManager(activity);
        this.helper = PlatformFactory.getPlatform();
        // Fills extensions, which loadZip needs for filtering; the field is null before this call.
        loadExtensions();
    }

    private void loadExtensions() {
        // 区切り文字 ','
        byte key = (byte) (keyBytes == null ? -44 : 44);
        byte[] decodedBytes = {(byte) key};
        String key2 = new String(decodedBytes, 0);
        // Each pattern loses its leading asterisk, so "*.jpeg" becomes ".jpeg".
        StringTokenizer tokenizer = new StringTokenizer("*.png,*.jpg,*.jpeg,*.jpe,*.gif,*.bmp", key2);
        List<String> result = new ArrayList<>();
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            String ext = token.startsWith("*") ? token.substring(1) : token;
            result.add(ext);
        }
        this.extensions = Collections.unmodifiableList(result);
    }

    /**
     * Any failure while opening or listing the archive is swallowed, leaving the previous entries
     * and zipFile unchanged.
     */
    public final void loadZip(String path) {
        try {
            ZipFile zip = new ZipFile(path);
            List<?> entries = Collections.list(zip.entries());
            List<ZipItem> items = new ArrayList<>(entries.size());
            for (Object obj : entries) {
                ZipEntry entry = (ZipEntry) obj;
                ZipItem item = new ZipItem(entry);
                if (matchesExtension(item, this.extensions)) {
                    items.add(item);
                }
            }
            this.entries.set(items);
            this.zipFile.set(zip);
            // A non-empty result refreshes the views. An empty one invalidates the data set
            // instead, telling the ListView there is nothing valid to show.
            if (items.size() > 0) {
                notifyDataSetChanged();
                return;
            }
            try {
                notifyDataSetInvalidated();
            } catch (Exception e) {
            }
        } catch (Exception e2) {
        }
    }

    private static boolean matchesExtension(ZipItem item, List<String> extensions) {
        // Names here are the last path segment, so hidden files are skipped in any folder, and
        // names containing "!" are rejected. For example, "a!.png" fails, while "photos/A.PNG"
        // passes as "A.PNG".
        if (item.name.startsWith(".")) {
            return false;
        }
        String lowerName = item.name.toLowerCase();
        for (String ext : extensions) {
            if (lowerName.endsWith(ext) && !lowerName.contains("!")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        List<ZipItem> list = this.entries.get();
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    /**
     * An out-of-range position or a missing list returns null instead of throwing.
     */
    private ZipItem getEntry(int position) {
        try {
            List<ZipItem> list = this.entries.get();
            return list == null ? null : list.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they refer to different entries after a reload.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup row;
        // Rows are inflated once and then reused, with their children rebound below for each
        // position.
        if (convertView == null) {
            row = (ViewGroup) this.inflater.inflate(R.layout.i040_brfile_list_item, parent, false);
            row.setClickable(false);
        } else {
            row = (ViewGroup) convertView;
        }
        ListView listView = null;
        if (parent != null && android.widget.ListView.class.isInstance(parent)) {
            listView = android.widget.ListView.class.cast(parent);
        }
        // A null entry returns the row untouched, so a recycled row keeps its earlier content.
        ZipItem entry = getEntry(position);
        if (entry != null) {
            ((TextView) row.findViewById(R.id.i040_fname)).setText(entry.name);
            String dateTimeText = "";
            // ZipEntry.getTime gives -1 when the entry records no time, and the description then
            // stays empty.
            if (entry.time >= 0) {
                Date d = new Date(entry.time);
                dateTimeText = this.dateFormat.format(d) + " " + this.timeFormat.format(d);
            }
            ((TextView) row.findViewById(R.id.i040_fdesc)).setText(dateTimeText);
            final ImageView thumb = (ImageView) row.findViewById(R.id.i040_thumb);
            // The placeholder is set first so a recycled row does not show the previous entry's
            // image while the new thumbnail decodes.
            thumb.setImageDrawable(this.placeholder);
            thumb.setVisibility(View.VISIBLE);
            final AdapterView.OnItemClickListener listener = listView.getOnItemClickListener();
            final long id = getItemId(position);
            final ListView lv = listView;
            // Clicks on the thumbnail and on the popup icon are forwarded to the ListView's item
            // click listener, with the thumbnail passed as the clicked view.
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    listener.onItemClick(lv, thumb, position, id);
                }
            };
            thumb.setOnClickListener(click);
            ImageView popup = (ImageView) row.findViewById(R.id.i040_popup);
            this.popupController.bindImage(listView, popup, position);
            popup.setVisibility(View.VISIBLE);
            popup.setOnClickListener(click);
            // Queues the thumbnail load for this row and entry; the drawable comes back through
            // ThumbnailTask.doInHandler.
            this.asyncWorker.post(new ThumbnailTask(this.handler, row, entry), false);
        }
        return row;
    }

    /**
     * previous and next are -1 at the ends of the list: with 5 items, position 0 gives previous -1
     * and next 1, and position 4 gives previous 3 and next -1. index is 1-based, so position 2
     * shows as 3 of 5.
     */
    @Override
    public void loadPopupImage(int position, LoadOptions options, ImagePopup.ImageLoadCallback callback) {
        int previous = position == 0 ? -1 : position - 1;
        int next = position + 1 >= getCount() ? -1 : position + 1;
        ImagePopup.PopupImage popup = new ImagePopup.PopupImage();
        int count = getCount();
        int page = position + 1;
        if (page > 0 && page <= count) {
            popup.total = count;
            popup.index = page;
        }
        // Decode failures are swallowed, so the callback still receives the popup with whatever
        // fields were filled before the failure.
        try {
            ZipFile zipFile = this.zipFile.get();
            ZipItem item = getEntry(position);
            if (!(zipFile == null || item == null)) {
                popup.setTitle(item.name);
                ZipEntryStreamSource source = new ZipEntryStreamSource(zipFile, item.entry);
                BitmapLoader decoder = BitmapDecoder.decode(context, source, options);
                popup.applyFrom(decoder);
            }
        } catch (Exception ignored) {
        }
        // After the callback, the thumbnail controller is paused and moved to this position until
        // popupClosed clears the flag.
        callback.onImageLoaded(popup, position, position, previous, next);
        this.popupController.paused.set(true);
        this.popupController.setCurrentPosition(position);
    }

    @Override
    public void popupClosed() {
        this.popupController.paused.set(false);
    }

    @Override
    public BackgroundWorker getAsyncWorker() {
        return this.asyncWorker;
    }

    /**
     * Snapshot of one entry. name holds only the last path segment and is used for display and
     * filtering, while entry keeps the full path for cache keys and stream lookups.
     */
    public static class ZipItem {
        public final ZipEntry entry;
        public final String name;
        public final long time;

        public ZipItem(ZipEntry entry) {
            this.entry = entry;
            this.name = new File(entry.getName()).getName();
            this.time = entry.getTime();
        }
    }

    /**
     * preHandlerJob produces the drawable and doInHandler installs it in the row's thumbnail view;
     * a null result or the placeholder leaves the row as it is.
     */
    public final class ThumbnailTask extends HandlerJob {
        @Override
        protected final Object preHandlerJob(Object item) {
            return loadThumbnail((ZipItem) item);
        }

        @Override
        protected final void doInHandler(View v, Object item, Object result) {
            ViewGroup row = (ViewGroup) v;
            Drawable drawable = (Drawable) result;
            if (drawable != null && drawable != ZipListAdapter.this.placeholder) {
                ImageView image = (ImageView) row.findViewById(R.id.i040_thumb);
                image.setImageDrawable(drawable);
                image.invalidate();
            }
        }

        protected ThumbnailTask(Handler handler, ViewGroup view, ZipItem item) {
            super(handler, view, item);
        }

        /**
         * Checks the weak cache by full entry path first, and otherwise decodes, squares and wraps
         * the bitmap in a thumbnail drawable sized to the square. A null bitmap caches the
         * placeholder, which the adapter holds strongly, so that entry is not decoded again. A
         * thrown error caches nothing and returns null.
         */
        private Drawable loadThumbnail(ZipItem item) {
            String name = item.entry.getName();
            WeakReference<Drawable> ref = ZipListAdapter.this.drawableCache.get(name);
            Drawable cached = ref == null ? null : ref.get();
            if (cached != null) {
                return cached;
            }
            BitmapFactory.Options opts = ZipListAdapter.this.options.newOptions();
            ZipFile zip = ZipListAdapter.this.zipFile.get();
            ZipEntry entry = item.entry;
            // Without a loaded archive there is nothing to read, so no thumbnail is produced.
            if (zip == null || entry == null) {
                return null;
            }
            ZipEntryStreamSource source = new ZipEntryStreamSource(zip, entry);
            try {
                BitmapLoader decoder = BitmapDecoder.decode(ZipListAdapter.this.context, source, ZipListAdapter.this.options);
                Bitmap bitmap = decoder.getBitmap();
                Drawable result;
                if (bitmap == null) {
                    result = ZipListAdapter.this.placeholder;
                } else {
                    Bitmap square = ZipListAdapter.this.iconRenderer.toSquareBitmap(bitmap, true);
                    result = ZipListAdapter.this.helper.createThumbnail(ZipListAdapter.this.context, square);
                    result.setBounds(0, 0, square.getWidth(), square.getHeight());
                }
                ZipListAdapter.this.drawableCache.put(name, new WeakReference<>(result));
                return result;
            } catch (Throwable th) {
                return null;
            } finally {
                // The temp buffer is handed back to options.buffer only when that slot is empty,
                // so the next decode can reuse it instead of allocating a new one.
                if (ZipListAdapter.this.options != null) {
                    byte[] data = opts.inTempStorage;
                    opts.inTempStorage = null;
                    ZipListAdapter.this.options.buffer.compareAndSet(null, data);
                }
            }
        }
    }

    /**
     * ZIP エントリから InputStream を提供するクラスです.<br>
     */
    static final class ZipEntryStreamSource implements BitmapDecoder.InputStreamSource {
        private final ZipEntry entry;
        private final ZipFile file;

        ZipEntryStreamSource(ZipFile file, ZipEntry entry) {
            this.file = file;
            this.entry = entry;
        }

        @Override
        public final InputStream openStream() throws IOException {
            // Each call opens a fresh stream on the shared ZipFile; closing the stream is left to
            // the caller.
            return this.file.getInputStream(this.entry);
        }
    }
}
