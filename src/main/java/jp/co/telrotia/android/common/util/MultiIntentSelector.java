/*
 * Turns several intents into one candidate list. The first intent becomes the base class's primary
 * intent, and the rest are kept in a separate array. onQueryIntent queries the primary intent
 * first, then each extra intent in order, and appends only activities not yet seen (same package
 * and class). So the earliest intent that finds an activity is the one that launches it. A pick is
 * started with startActivityForResult on the given Activity under the given request code.
 */
package jp.co.telrotia.android.common.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MultiIntentSelector extends IntentReceiverSelector {

    private final Activity activity;
    private final Intent[] intents;
    private final int requestCode;

    public MultiIntentSelector(final Activity context,
            final FinishCallback callback, final int requestCode,
            final Intent... intents) {
        // With no intents the primary is null, and showSelection then does nothing.
        super(context, callback, intents.length < 1 ? null : intents[0]);
        this.activity = context;
        this.requestCode = requestCode;
        // Example: five intents give an array of four copied from index 1; one intent gives an
        // empty array.
        final Intent[] targets = new Intent[intents.length > 1 ? intents.length - 1
                : 0];
        if (targets.length > 0) {
            System.arraycopy(intents, 1, targets, 0, targets.length);
        }
        this.intents = targets;
    }

    @Override
    protected List<ResolveResult> onQueryIntent(final PackageManager manager) {
        final List<ResolveResult> ret = new ArrayList<ResolveResult>();
        ret
                .addAll(this
                        .merge(this.queryIntent(manager, this.intent),
                                this.intent));
        // The set is seeded with the primary results, so later intents cannot add those activities
        // again.
        final HashSet<ResolveResult> loaded = new HashSet<ResolveResult>(ret);
        for (final Intent intent : this.intents) {
            final List<ResolveResult> candidates = this
                    .merge(this.queryIntent(manager, intent), intent);
            for (final ResolveResult r : candidates) {
                if (!loaded.contains(r)) {
                    loaded.add(r);
                    ret.add(r);
                }
            }
        }
        return ret;
    }

    /**
     * Flags 0 return all matching activities; subclasses can override this query.
     */
    protected List<ResolveInfo> queryIntent(final PackageManager pm,
            final Intent intent) {
        return pm.queryIntentActivities(intent, 0);
    }

    @Override
    protected void onSelection(final DialogInterface dialog, final Intent intent) {
        this.activity.startActivityForResult(intent, this.requestCode);
    }

}
