/*
 * Resolves each given intent to the activities that can handle it and drops any target whose
 * component is already listed. It then reports that nothing matched, starts a single target at
 * once, or shows a list dialog of labels. show() fills entries before onFinish() reads them, so
 * onFinish() needs show() to run first. A choice passes through overridable hooks (onItemSelected,
 * onIntentSelected, dispatchIntent, startTarget) to startActivityForResult. The listener hears
 * onSelected when that chain returns true, and onCanceled on the cancel button, a back-out or no
 * match.
 */
package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.telrotia.android.app.dskvzr.R;

/**
 * Activity chooser: lists the targets of the given intents, starts the chosen one for a result and
 * tells the listener. One target is started without asking unless forceShow is set.
 */
public class BadgeConfigDialog implements DialogInterface.OnClickListener {
    /**
     * Told of the chosen intent, or of a cancel.
     */
    public interface BroadcastListener {
        void onSelected(Intent intent);

        void onCanceled();
    }

    public static final class ResolveEntry {
        public final ResolveInfo resolveInfo;
        public final Intent intent;

        ResolveEntry(ResolveInfo resolveInfo, Intent intent) {
            this.resolveInfo = resolveInfo;
            this.intent = intent;
        }
    }

    /**
     * One row of the dialog.
     */
    public static final class ShortcutItem {
        public final CharSequence label;
        public final Intent intent;

        ShortcutItem(CharSequence label, Intent intent) {
            this.label = label;
            this.intent = intent;
        }
    }

    private final Activity activity;
    private final Intent[] intents;
    protected final BroadcastListener listener;
    protected final Intent defaultIntent;
    protected final Intent pendingIntent;
    /**
     * Request code of every default launch; startTarget passes it to launchForResult.
     */
    protected final int defaultRequestCode;
    /**
     * When set, a single target still gets the dialog instead of being started at once.
     */
    public boolean forceShow;
    /**
     * Told of each activity started for a result, such as the editor's icon history.
     */
    public ActivityLauncher2 tracker;
    /**
     * Filled by show(); items stays null until the dialog is built, which onClick checks before
     * indexing.
     */
    private List<ResolveEntry> entries;
    private List<ShortcutItem> items;

    public BadgeConfigDialog(Activity activity, BroadcastListener listener, int requestCode, Intent... intents) {
        this.activity = activity;
        this.listener = listener;
        this.defaultRequestCode = requestCode;
        // A null varargs array becomes empty, so the query loop runs zero times and onFinish
        // reports no match; pendingIntent and defaultIntent are then null.
        this.intents = intents == null ? new Intent[0] : intents;
        this.pendingIntent = this.intents.length > 0 ? this.intents[0] : null;
        this.defaultIntent = this.pendingIntent;
    }

    protected final Context getContext() {
        return activity;
    }

    protected final Context getHostContext() {
        return activity;
    }

    public final void show(String title) {
        entries = loadEntries(activity.getPackageManager());
        onFinish(title);
    }

    /**
     * Called once the targets are known: shows the dialog, starts the only target, or says that
     * nothing matched.
     */
    public void onFinish(String title) {
        if (entries.isEmpty()) {
            showNoMatchMessage(pendingIntent, pendingIntent == null ? null : pendingIntent.getAction());
            return;
        }
        // Here select gets a null dialog because none was shown; the default hooks never read it.
        if (entries.size() == 1 && !forceShow) {
            select(null, entries.get(0).intent);
            return;
        }
        PackageManager pm = activity.getPackageManager();
        items = new ArrayList<>();
        CharSequence[] labels = new CharSequence[entries.size()];
        for (ResolveEntry entry : entries) {
            CharSequence label = decorateLabel(entry.resolveInfo.loadLabel(pm), entry.intent);
            // items.size() before the add is this row's index, so labels[i] and items.get(i) stay
            // aligned and the dialog's which maps straight to the chosen intent.
            labels[items.size()] = label;
            items.add(new ShortcutItem(label, entry.intent));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setItems(labels, this);
        // The cancel button is set before the setupFooter hook runs, so a subclass can still
        // change the buttons after it.
        configureBuilder(builder);
        setupDialog(builder, items);
        // Backing out of the dialog reports a cancel, the same as the negative button.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) listener.onCanceled();
            }
        });
        builder.show();
    }

    protected void configureBuilder(AlertDialog.Builder builder) {
        builder.setNegativeButton(android.R.string.cancel, this);
    }

    protected void setupDialog(AlertDialog.Builder builder, List<ShortcutItem> items) {
        setupFooter(builder, items);
    }

    protected void setupFooter(AlertDialog.Builder builder, List<ShortcutItem> items) {
    }

    protected CharSequence decorateLabel(CharSequence label, Intent intent) {
        return label;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Rows arrive as indexes from zero. The negative button arrives as BUTTON_NEGATIVE, a
        // negative constant, so it fails the first test and reaches the second.
        if (which >= 0 && items != null && which < items.size()) {
            select(dialog, items.get(which).intent);
        } else if (which == DialogInterface.BUTTON_NEGATIVE && listener != null) {
            listener.onCanceled();
        }
    }

    private void select(DialogInterface dialog, Intent intent) {
        // The listener is told only when the hook chain returns true; a subclass can return false
        // to hold the choice back.
        if (onItemSelected(dialog, intent) && listener != null) {
            listener.onSelected(intent);
        }
    }

    /**
     * Returns true when the choice is done, so the listener is told of it.
     */
    protected boolean onItemSelected(DialogInterface dialog, Intent intent) {
        return onIntentSelected(dialog, intent);
    }

    protected boolean onIntentSelected(DialogInterface dialog, Intent intent) {
        return dispatchIntent(dialog, intent);
    }

    protected boolean dispatchIntent(DialogInterface dialog, Intent intent) {
        startTarget(intent, null);
        return true;
    }

    protected void startTarget(Intent target, String tempFilePath) {
        launchForResult(target, defaultRequestCode, this);
    }

    protected final void launchForResult(Intent intent, int requestCode, BadgeConfigDialog source) {
        try {
            activity.startActivityForResult(intent, requestCode);
            // The tracker hears only of launches that did not throw ActivityNotFoundException;
            // that case shows a toast instead.
            if (tracker != null) tracker.launch(activity, intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.a0017_failed_to_launch, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showNoMatchMessage(Intent intent, String action) {
        Toast.makeText(activity, R.string.a0017_message_no_corr, Toast.LENGTH_SHORT).show();
        if (listener != null) listener.onCanceled();
    }

    protected List<ResolveEntry> loadEntries(PackageManager pm) {
        return queryEntries(pm);
    }

    protected List<ResolveEntry> queryEntries(PackageManager pm) {
        List<ResolveEntry> result = new ArrayList<>();
        Set<ResolveEntry> seen = new HashSet<>();
        // Intents are queried in the given order and the first entry for a component wins. If
        // intents A and B both resolve to component X, only the copy of A aimed at X is kept.
        for (Intent intent : intents) {
            for (ResolveEntry entry : toEntries(queryInfos(pm, intent), intent)) {
                if (!filterDuplicate(entry, seen)) {
                    seen.add(entry);
                    result.add(entry);
                }
            }
        }
        return result;
    }

    protected List<ResolveInfo> queryInfos(PackageManager pm, Intent intent) {
        return queryActivities(pm, intent);
    }

    protected List<ResolveInfo> queryActivities(PackageManager pm, Intent intent) {
        return pm.queryIntentActivities(intent, 0);
    }

    /**
     * Each entry's intent is a copy of the base intent aimed at that entry's component.
     */
    protected final List<ResolveEntry> toEntries(List<ResolveInfo> infos, Intent base) {
        List<ResolveEntry> result = new ArrayList<>();
        // A null query result or a null base intent gives an empty list rather than an error.
        if (infos == null || base == null) return result;
        for (ResolveInfo info : infos) {
            // Activity queries fill activityInfo; serviceInfo is the fallback for results that
            // describe a service.
            ComponentInfo ci = info.activityInfo != null ? info.activityInfo : info.serviceInfo;
            // A copy, so the base intent stays unchanged and each entry carries its own explicit
            // component.
            Intent intent = new Intent(base);
            intent.setComponent(new ComponentName(ci.packageName, ci.name));
            result.add(new ResolveEntry(info, intent));
        }
        return result;
    }

    /**
     * An entry is a duplicate when an earlier one has the same component.
     */
    protected boolean filterDuplicate(ResolveEntry entry, Set<ResolveEntry> pastEntries) {
        // ResolveEntry does not override equals, so the set cannot find duplicates by itself. The
        // loop compares components instead, making one pass over all earlier entries for each new
        // entry.
        for (ResolveEntry past : pastEntries) {
            if (past.intent.getComponent().equals(entry.intent.getComponent())) return true;
        }
        return false;
    }
}
