package app.ads;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only the items some activity can open. With expand, each item is replaced by one item per
 * activity that opens it, its intent naming that activity.
 */
public final class PackageFilter implements IntentDispatcher.Filter2 {

    private final PackageManager packageManager;
    private final boolean expand;
    /** Also counts activities without the DEFAULT category. */
    public boolean resolveAll;

    public PackageFilter(PackageManager packageManager, boolean expand) {
        this.packageManager = packageManager;
        this.expand = expand;
    }

    @Override
    public final List<ActivityItem> apply(List<ActivityItem> items) {
        List<ActivityItem> kept = new ArrayList<ActivityItem>();
        for (ActivityItem item : items) {
            List<ResolveInfo> infos = packageManager.queryIntentActivities(item.intent,
                    resolveAll ? 0 : PackageManager.MATCH_DEFAULT_ONLY);
            // Items no activity resolves are dropped; null is treated like empty.
            if (infos == null || infos.isEmpty()) {
                continue;
            }
            if (!expand) {
                kept.add(item);
                continue;
            }
            for (ResolveInfo info : infos) {
                ActivityInfo activity = info.activityInfo;
                // A copy per activity, so each expanded item and the original keep separate
                // intents.
                Intent intent = new Intent(item.intent);
                intent.setClassName(activity.packageName, activity.name);
                // extras and icon are shared by all expanded items, not copied.
                kept.add(new ActivityItem(intent, item.extras, item.icon));
            }
        }
        return kept;
    }
}
