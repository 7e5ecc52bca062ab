/*
 * Backs a grid with the items of a ShortcutIconSource, one square ImageView per item. Each getView
 * resets its cell to the shared background with no image. It then posts an IconLoadTask to the
 * worker, carrying the source, handler, view and item. The background is read from the
 * AtomicReference on every bind, so swapping it affects only cells bound after the swap.
 */
package common;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.ads.BackgroundWorker;
import app.ads.ShortcutIconSource;

/**
 * アイコンソースのアイコンを格子に並べるアダプタです.<br>
 * 各セルは共有の背景の上にアイコンを描き、アイコンはワーカーで読み込みます。
 */
public final class IconGridAdapter extends BaseAdapter {

    public final ShortcutIconSource iconSource;

    private final Activity activity;
    private final int iconSize;
    private final Handler handler;
    private final BackgroundWorker worker;
    private final AtomicReference<Drawable> background;

    public IconGridAdapter(Activity activity, int iconSize, Handler handler, BackgroundWorker worker,
            ShortcutIconSource iconSource, AtomicReference<Drawable> background) {
        this.activity = activity;
        this.iconSize = iconSize;
        this.handler = handler;
        this.worker = worker;
        this.iconSource = iconSource;
        this.background = background;
    }

    @Override
    public int getCount() {
        final List<ShortcutIconSource.ShortcutItem> items = iconSource.items;
        // A null item list counts as empty, so the grid shows nothing until the source has items.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Relies on getCount: with a null list the count is 0, so no position is asked for.
        return iconSource.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ImageView view;
        // instanceof also rejects a null convertView. Size and scale type are set only on new
        // views, because recycled ones keep them.
        if (convertView instanceof ImageView) {
            view = (ImageView) convertView;
        } else {
            view = new ImageView(activity);
            view.setLayoutParams(new AbsListView.LayoutParams(iconSize, iconSize));
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        view.setBackgroundDrawable(background.get());
        // Clearing the image first keeps a recycled cell from showing the previous item's icon
        // until the new one arrives.
        view.setImageDrawable(null);
        worker.post(new ShortcutIconSource.IconLoadTask(iconSource, handler, view,
                (ShortcutIconSource.ShortcutItem) getItem(position)), false);
        return view;
    }
}
