/*
 * Lists backup PNG files, each row with a thumbnail and a popup indicator, and supplies full
 * images to an image popup. bindView shows a half-transparent default icon and posts a
 * ThumbUpdateJob. Its preHandlerJob loads the icon through a weak cache keyed by name, and its
 * doInHandler swaps the result in on the handler. The ThumbnailManager indicator tracks which row
 * the popup shows: firePoupLoaded marks it open at a position, popupClosed clears the open flag
 * and postDelete shifts the position. Its state is kept through saveToBundle and
 * restoreFromBundle.
 */
package jp.co.telrotia.android.app.dvrmdl.models.expimp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import jp.co.telrotia.android.app.dskvzr.R;

import app.ads.BackgroundWorker;
import app.ads.BitmapDecoder;
import app.ads.BitmapLoader;
import app.ads.HandlerJob;
import app.ads.IconRenderer;
import app.ads.IconUtils;
import app.ads.ImagePopup;
import app.ads.LoadOptions;
import app.ads.ThumbnailManager;

public class SingleBackupFileListAdapter extends BackupFileListAdapter implements ImagePopup.PopupImageSource {

    private static final String KEY_INDICATOR = "i";
    /**
     * Maps file name to a weakly held drawable inside a WeakHashMap, so thumbnails can be
     * collected and reloaded later; wrapped as synchronized since load jobs and clean both access
     * it.
     */
    final Map<String, WeakReference<Drawable>> cache;
    final IconRenderer resizer;
    final LoadOptions factory;
    private final Drawable initialIcon;
    private final Handler handler;
    private final ThumbnailManager indicator;

    public SingleBackupFileListAdapter(Context context, File root, int tagId) {
        this(context, null, root, tagId);
    }

    public SingleBackupFileListAdapter(Context context, BackgroundWorker worker, File root,
        int tagId) {
        super(context, worker, root, tagId);

        // デフォルトアイコンの作成
        Drawable icon = context.getResources()
            .getDrawable(R.drawable.zaa0015_01_select_gallery);
        // Rotation of 0, giving a drawable in the form the rest of the constructor sizes and dims.
        icon = IconUtils.rotateDrawable(context, icon, 0, false);
        // Half alpha marks the placeholder; once a real thumbnail arrives doInHandler sets the
        // view's alpha to 255.
        icon.setAlpha(128);

        int height = icon.getIntrinsicHeight();
        int width = icon.getIntrinsicWidth();

        // Postcondition: initialized icon
        icon.setBounds(0, 0, width, height);
        initialIcon = icon;
        handler = new Handler();

        IconRenderer resizer = new IconRenderer();
        resizer.init(context);
        this.resizer = resizer;

        // Decode bounds are twice the placeholder size, so a 48x48 icon gives 96x96.
        LoadOptions factory = new LoadOptions(16);
        factory.width = width * 2;
        factory.height = height * 2;
        this.factory = factory;

        cache = Collections.synchronizedMap(new WeakHashMap<String, WeakReference<Drawable>>());
        indicator = new ThumbnailManager(context);
    }

    /**
     * Returns the popup's row only while the popup is open (paused, set by firePoupLoaded),
     * otherwise -1.
     */
    public int getOpenPopupPosition() {
        return indicator.paused.get() ? indicator.currentPosition.get() : -1;
    }

    /**
     * Releases cached thumbnails, the renderer's canvas pool and the indicator state, then
     * invalidates the list; super.clean runs in finally so it happens even if these steps throw.
     */
    @Override
    public void clean() {

        try {
            cache.clear();
            resizer.canvasPool.set(null);

            indicator.reset();

            try {
                notifyDataSetInvalidated();
            } catch (Exception ignored) {
            }
        } finally {
            super.clean();
        }
    }

    @Override
    protected void bindView(
            final ListView parent, ViewGroup vg, FileItem item, final int position) {

        // A null item leaves the row unbound, the superclass binding included.
        if (item == null) {
            return;
        }

        super.bindView(parent, vg, item, position);

        // set default
        final ImageView thumb = (ImageView)vg.findViewById(R.id.i040_thumb);
        // The placeholder goes in first so a recycled row never shows another file's thumbnail
        // while the new one loads.
        thumb.setImageDrawable(getDefaultDrawable(item));
        thumb.setVisibility(View.VISIBLE);

        // extension point
        final AdapterView.OnItemClickListener parentListener = parent.getOnItemClickListener();
        final long id = getItemId(position);

        final View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (parentListener == null) {
                    return;
                }
                parentListener.onItemClick(parent, thumb, position, id);
            }
        };

        thumb.setOnClickListener(clickListener);

        postBindView(parent, vg, position, item, clickListener);

        // Initialized preview handler
        HandlerJob<ViewGroup, FileItem, Drawable> hj = newUpdateJob(handler, vg, item);
        // newUpdateJob can be overridden, and a null job skips the asynchronous load, leaving the
        // placeholder in place.
        if (hj != null) {
            getAsyncWorker().post(hj, false);
        }
    }

    public void postBindView(
            ListView parent, View vg, int position, FileItem item, View.OnClickListener clickListener) {

        // Initialized popup indicator
        final ImageView indicatorWidget = (ImageView)vg.findViewById(R.id.i040_popup);
        // The indicator binds to the row position and gets the same click listener as the
        // thumbnail.
        indicator.bindImage(parent, indicatorWidget, position);
        indicatorWidget.setVisibility(View.VISIBLE);

        indicatorWidget.setOnClickListener(clickListener);
    }

    public Drawable getDefaultDrawable(FileItem item) {
        return initialIcon;
    }

    public HandlerJob<ViewGroup, FileItem, Drawable> newUpdateJob(
            Handler h, ViewGroup vg, FileItem item) {
        return new ThumbUpdateJob(h, vg, item);
    }
    
    /**
     * Keeps the popup position in line with the rows after a delete: with current 3, deleting row
     * 1 gives 2, deleting row 3 gives -1, and deleting row 5 leaves 3.
     */
    @Override
    protected void postDelete(int target) {
        // 削除に合わせてポップアップの位置を調整
        int current = indicator.currentPosition.get();
        if (current >= 0) {
            if (current == target) {
                indicator.setCurrentPosition(-1);
            } else if (current > target) {
                indicator.setCurrentPosition(current - 1);
            }
        }
        super.postDelete(target);
    }

    @Override
    public FilenameFilter getFilenameFilter() {
        return new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filename == null) {
                    return false;
                }
                // Lowercased with Locale.US so the ".png" check ignores case whatever the device
                // locale, so "A.PNG" is accepted.
                filename = filename.toLowerCase(Locale.US);
                if (filename.endsWith(".png")) {
                    return true;
                }
                return false;
            }
        };
    }

    @Override
    public void loadPopupImage(int position, LoadOptions options, ImagePopup.ImageLoadCallback callback) {

        // Anything other than a FileItem gets an empty result at position -1, and the popup is not
        // marked open.
        FileItem fileItem = null;
        Object item = getItem(position);
        if (item != null && FileItem.class.isInstance(item)) {
            fileItem = FileItem.class.cast(item);
        }

        if (fileItem == null) {
            firePopupImageLoaded(callback, "", null, 0, 0, -1, -1);
            return;
        }

        // Width and height are reported unrotated; after the image is delivered the popup is
        // marked open at this position.
        BitmapLoader loader = BitmapDecoder.decode(
            context, fileItem.path.getPath(), options);

        Bitmap bmp = loader.getBitmap();
        int w = loader.unrotatedWidth;
        int h = loader.unrotatedHeight;
        firePopupImageLoaded(callback, fileItem.name, bmp, w, h, position, getItemId(position));

        firePoupLoaded(position);
    }

    @Override
    public void popupClosed() {
        indicator.paused.set(false);
    }

    protected void firePoupLoaded(int position) {
        indicator.paused.set(true);
        indicator.setCurrentPosition(position);
    }


    /**
     * The indicator state goes into a nested bundle under key "i"; a new bundle is created when
     * the superclass saves nothing.
     */
    @Override
    public Bundle saveToBundle() {
        Bundle b =super.saveToBundle();
        if (b == null){
            b = new Bundle();
        }
        b.putBundle(KEY_INDICATOR,indicator.saveState());
        return b;
    }

    @Override
    public void restoreFromBundle(Bundle b) {
        super.restoreFromBundle(b);
        if (b != null){
            indicator.restoreState(b.getBundle(KEY_INDICATOR));
        }
    }


    /**
     * Neighbours for popup navigation: with 5 items, position 0 gives prev -1 and next 1, position
     * 4 gives prev 3 and next -1, and a negative position gives -1 for both.
     */
    public void firePopupImageLoaded(final ImagePopup.ImageLoadCallback callback, String name,
        final Bitmap bmp, int originalWidth, int originalHeight, int position, long itemId) {

        // カレント更新
        int prev = position == 0 ? -1 : (position - 1);
        int next = position + 1 < getCount() ? (position + 1) : -1;
        if (position < 0) {
            prev = -1;
            next = -1;
        }

        final ImagePopup.PopupImage pi = new ImagePopup.PopupImage(name, bmp, originalWidth, originalHeight);
        // index is 1-based, so position 2 of 5 items shows as 3 of 5.
        if (position >= 0) {
            int total = getCount();
            int index = position + 1;
            if (index > 0 && index <= total) {
                pi.total = total;
                pi.index = index;
            }
        }

        callback.onImageLoaded(pi, position, getItemId(position), prev, next);
    }

    public class ThumbUpdateJob extends HandlerJob<ViewGroup, FileItem, Drawable> {

        public ThumbUpdateJob(Handler handler, ViewGroup pin, FileItem fileItem) {
            super(handler, pin, fileItem);
        }

        /**
         * Serves the cached drawable while its weak reference is alive; otherwise loads the icon
         * through the renderer and caches it, returning null on failure so doInHandler skips the
         * update.
         */
        @Override
        public Drawable preHandlerJob(FileItem item) {

            String name = item.name;
            WeakReference<Drawable> cachedRef = cache.get(name);
            Drawable cached = cachedRef == null ? null : cachedRef.get();
            if (cached != null) {
                return cached;
            }

            BitmapFactory.Options options = factory.newOptions();

            try {
                BitmapDrawable loaded = resizer.loadIcon(item.path);
                if (loaded == null) {
                    return null;
                }
                cache.put(name, new WeakReference<Drawable>(loaded));

                return loaded;

            } catch (Throwable e) {
                return null;
            } finally {
                // 一時バッファをファクトリへ返却
                LoadOptions loadOptions = factory;
                // compareAndSet keeps the buffer only when the factory's slot is empty; the
                // options drop their reference either way.
                if (loadOptions != null) {
                    byte[] buffer = options.inTempStorage;
                    options.inTempStorage = null;
                    loadOptions.buffer.compareAndSet(null, buffer);
                }
            }
        }

        @Override
        protected void doInHandler(ViewGroup pin, FileItem item, Drawable decoded) {

            if (decoded == null) {
                return;
            }

            // bind view with bitmap anyway
            final ImageView icon = (ImageView)pin.findViewById(R.id.i040_thumb);

            // ImageView does nothing when given the drawable it already shows, so the shared
            // cached instance is cleared first to force a rebind.
            if (icon.getDrawable() == decoded) {
                icon.setImageDrawable(null);
            }

            icon.setImageDrawable(decoded);
            icon.setAlpha(255);
            icon.invalidate();
        }
    }
}
