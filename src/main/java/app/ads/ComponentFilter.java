package app.ads;

import android.content.ComponentName;

import java.util.ArrayList;
import java.util.List;

/**
 * Drops the items whose intent names a component of the given component's package, so the app
 * never offers its own activities as targets.
 */
public final class ComponentFilter implements IntentDispatcher.Filter2 {

    private final ComponentName self;

    public ComponentFilter(ComponentName self) {
        this.self = self;
    }

    @Override
    public final List<ActivityItem> apply(List<ActivityItem> items) {
        List<ActivityItem> kept = new ArrayList<ActivityItem>();
        for (ActivityItem item : items) {
            ComponentName target = item.intent.getComponent();
            // A null self keeps every item, and so does an intent without an explicit component.
            // Returns a new list; the input is not changed.
            if (self == null || target == null || !self.getPackageName().equals(target.getPackageName())) {
                kept.add(item);
            }
        }
        return kept;
    }
}
