/*
 * Keeps ListView thumbnails in step with a selected position: bindImage records which ImageView
 * currently shows which position, and setCurrentPosition swaps the placeholders of the old and new
 * rows on the UI thread. Two maps under the object's lock link a position to the view's identity
 * hash and that hash to a weak reference, so recycled rows are rebound and dropped views are not
 * kept alive. The selected position and a paused flag can be saved to and restored from a Bundle.
 */
package app.ads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.ImageView;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.telrotia.android.app.dskvzr.R;

public final class ThumbnailManager {
    private final SparseArray<WeakReference<ImageView>> viewsByKey;
    private final SparseIntArray keysByIdentity;
    private final Drawable placeholder;
    private final Drawable placeholderSelected;
    private ListView listView;
    public final AtomicInteger currentPosition = new AtomicInteger(-1);
    public final AtomicBoolean paused = new AtomicBoolean(false);

    public ThumbnailManager(Context context) {
        final Resources res = context.getResources();
        this.placeholder = res.getDrawable(R.drawable.zaa0028_th);
        this.placeholderSelected = res.getDrawable(R.drawable.zaa0028_thc);
        this.viewsByKey = new SparseArray<WeakReference<ImageView>>();
        this.keysByIdentity = new SparseIntArray();
    }

    /**
     * Clears both maps and forgets the list view, so the next bindImage captures a list view
     * again.
     */
    public final synchronized void reset() {
        this.keysByIdentity.clear();
        this.viewsByKey.clear();
        this.listView = null;
    }

    /**
     * Does nothing when the position is unchanged, no list view is bound, or neither position is
     * visible; with rows 3 to 8 visible, moving from 1 to 5 refreshes because 5 is visible, while
     * 10 to 12 does not. Failures while reading the list are swallowed.
     */
    public final void setCurrentPosition(int newPosition) {
        final int oldPosition = this.currentPosition.getAndSet(newPosition);
        if (oldPosition == newPosition) {
            return;
        }
        final ListView localView;
        synchronized (this) {
            localView = this.listView;
        }
        if (localView == null) {
            return;
        }
        try {
            final int firstVisiblePosition = localView.getFirstVisiblePosition();
            final int lastVisiblePosition = localView.getLastVisiblePosition();
            final boolean refreshNeeded = (firstVisiblePosition <= oldPosition && oldPosition <= lastVisiblePosition)
                    || (firstVisiblePosition <= newPosition && newPosition <= lastVisiblePosition);
            if (!refreshNeeded) {
                return;
            }
            localView.post(buildUpdate(oldPosition, newPosition));
        } catch (Throwable ignored) {
        }
    }

    /**
     * The first list view seen is kept until reset. A recycled ImageView still bound to another
     * position has that entry removed before it is stored under the new one, so each view maps to
     * one position at a time.
     */
    public final void bindImage(ListView listView, ImageView imageView,
            int position) {
        final int identity = System.identityHashCode(imageView);
        final WeakReference<ImageView> ref = new WeakReference<ImageView>(
                imageView);
        synchronized (this) {
            if (this.listView == null) {
                this.listView = listView;
            }
            int index = this.keysByIdentity.indexOfValue(identity);
            if (index >= 0) {
                final int key = this.keysByIdentity.valueAt(index);
                this.keysByIdentity.removeAt(index);
                this.viewsByKey.remove(key);
            }
            this.viewsByKey.put(identity, ref);
            this.keysByIdentity.put(position, identity);
        }
        // The drawable follows currentPosition at bind time: the selected placeholder for the
        // current row, the plain one otherwise.
        imageView.setImageDrawable(position == this.currentPosition.get() ? this.placeholderSelected
                : this.placeholder);
    }

    /**
     * Saves the position under "i" and the paused flag under "o"; restoreState reads them back
     * with defaults -1 and false.
     */
    public final Bundle saveState() {
        final Bundle result = new Bundle();
        result.putInt("i", this.currentPosition.get());
        result.putBoolean("o", this.paused.get());
        return result;
    }

    public final void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        this.currentPosition.set(savedInstanceState.getInt("i", -1));
        this.paused.set(savedInstanceState.getBoolean("o", false));
    }

    /**
     * Looks up both views under the lock but picks drawables from the current position at build
     * time, which may already be newer than newPosition. An unbound position falls back to key 0,
     * and a row whose view is missing or collected gets no drawable and is skipped. For example,
     * old 2, new 5 and current 5 give the plain placeholder to row 2 and the selected one to row
     * 5.
     */
    private Runnable buildUpdate(final int oldPosition, final int newPosition) {
        final WeakReference<ImageView> oldRef;
        final WeakReference<ImageView> newRef;
        synchronized (this) {
            oldRef = this.viewsByKey.get(this.keysByIdentity.get(oldPosition,
                    0));
            newRef = this.viewsByKey.get(this.keysByIdentity.get(newPosition,
                    0));
        }
        final ImageView oldView = oldRef == null ? null : oldRef.get();
        final ImageView newView = newRef == null ? null : newRef.get();
        Drawable leftDrawable = null;
        Drawable rightDrawable = null;
        if (oldView != null) {
            leftDrawable = oldPosition == this.currentPosition.get() ? this.placeholderSelected
                    : this.placeholder;
        }
        if (newView != null) {
            rightDrawable = newPosition == this.currentPosition.get() ? this.placeholderSelected
                    : this.placeholder;
        }
        final Drawable left = leftDrawable;
        final Drawable right = rightDrawable;
        return new Runnable() {

            @Override
            public final void run() {
                if (left != null) {
                    oldView.setImageDrawable(left);
                }
                if (right != null) {
                    newView.setImageDrawable(right);
                }
            }

        };
    }
}
