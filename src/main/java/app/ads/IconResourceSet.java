/*
 * Supplies labels and icons to AppListAdapter from a string array and an optional drawable
 * TypedArray. open must run before getCount and getIcon give real values: it sets count to the
 * shorter of the two arrays, or to the number of names when there is no drawable array. close
 * recycles the TypedArray, after which getIcon returns null. Every member is synchronized on the
 * instance, so open, close and reads do not interleave.
 */
package app.ads;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class IconResourceSet implements AppListAdapter.AdapterSource {
    protected final Resources resources;
    private final int arrayId;
    TypedArray drawables;
    /**
     * Stays -1 until open has run.
     */
    private int count = -1;
    private final String[] names;

    public IconResourceSet(Resources resources, String[] names, int arrayId) {
        // Copied so later changes to the caller's array do not alter the labels.
        this.names = new String[names.length];
        System.arraycopy(names, 0, this.names, 0, names.length);
        this.resources = resources;
        this.arrayId = arrayId;
    }

    public IconResourceSet(Resources resources, int namesId, int arrayId) {
        this(resources, resources.getStringArray(namesId), arrayId);
    }

    @Override
    public final synchronized String getLabel(int index) {
        // The index is not range-checked, so a bad index throws.
        return names[index];
    }

    @Override
    public synchronized Drawable getIcon(int index, int iconSize) {
        if (drawables == null) return null;
        Drawable drawable;
        if ((drawable = drawables.getDrawable(index)) != null) {
            final Rect bounds = drawable.getBounds();
            // Zero-sized bounds are replaced by a square of iconSize, for example 0, 0, 48, 48
            // when iconSize is 48.
            if (bounds.width() <= 0 || bounds.height() <= 0) {
                drawable.setBounds(new Rect(0, 0, iconSize, iconSize));
            }
        }
        return drawable;
    }

    @Override
    public final synchronized int getCount() {
        return count;
    }

    @Override
    public final synchronized void close() {
        if (drawables != null) {
            drawables.recycle();
        }
        // A recycled TypedArray must not be read again, hence the null.
        drawables = null;
    }

    @Override
    public final synchronized void open() {
        if (arrayId == 0) {     // no drawable array: labels only
            count = names.length;
            drawables = null;
            return;
        }

        final TypedArray array = resources.obtainTypedArray(arrayId);
        int smallerCount = names.length;
        // With 10 names and 8 drawables, count becomes 8, so no index goes past either array.
        if (array.length() < smallerCount) smallerCount = array.length();
        count = smallerCount;
        drawables = array;
    }
}
