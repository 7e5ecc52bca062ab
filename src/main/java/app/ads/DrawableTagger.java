/*
 * Filter that stamps one icon and label onto every item of a list, changing the items in place and
 * returning the same list object.
 */
package app.ads;

import android.graphics.drawable.Drawable;

import java.util.List;

public final class DrawableTagger implements IntentDispatcher.Filter2 {

    private final String label;
    private final Drawable icon;

    public DrawableTagger(String label, Drawable icon) {
        this.icon = icon;
        this.label = label;
    }

    @Override
    public final List<ActivityItem> apply(List<ActivityItem> items) {
        // Null or empty input is returned unchanged.
        if (items == null || items.size() <= 0) {
            return items;
        }
        ActivityItem item;
        for (int i = 0, length = items.size(); i < length; i++) {
            item = items.get(i);
            // Existing values are overwritten on every item, even with null.
            item.icon = icon;
            item.label = label;
        }
        return items;
    }
}
