/*
 * Base of an application chooser. showSelection asks the subclass's onQueryIntent for candidate
 * activities. It starts the only candidate directly, falls back to the system chooser when there
 * are none, and otherwise shows an AlertDialog list sorted by label. Every launch goes through
 * callSelection, which passes the final explicit intent to the subclass's onSelection and then
 * notifies the optional FinishCallback. ResolveResult pairs each ResolveInfo with the intent that
 * found it, so one list can hold activities from several intents; its equality by package and
 * class lets callers drop repeats.
 */
package jp.co.telrotia.android.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.telrotia.android.app.dskvzr.R;

public abstract class IntentReceiverSelector implements DialogInterface.OnClickListener {

    /**
     * This is the primary intent; when it is null, showSelection does nothing.
     */
    protected final Intent intent;
    private final FinishCallback callback;
    protected final Context context;
    /**
     * Set only when the dialog is built; onClick reads it to map the tapped row to an intent.
     */
    private ActivityAdapter adapter;

    public IntentReceiverSelector(final Context context,
            final FinishCallback callback, final Intent intent) {
        super();
        this.intent = intent;
        this.callback = callback;
        this.context = context;
    }

    /**
     * Copies the candidate's own intent, or the primary one when it has none, and pins it to the
     * candidate's package and class. Returning true tells showSelection to skip the dialog. An
     * override returning false makes the one-entry list show as a dialog instead.
     */
    protected boolean onSingleCandidate(final ResolveResult r) {
        final Intent target = new Intent(r.intent == null ? this.intent
                : r.intent);
        target.setClassName(r.info.activityInfo.packageName,
                r.info.activityInfo.name);
        this.callSelection(null, target);
        return true;
    }

    /**
     * createChooser wraps the intent in ACTION_CHOOSER, so the system shows its own picker; no
     * dialog of ours exists here, hence the null.
     */
    protected void onNoCandidate(final Intent intent, final String title) {
        final Intent toRun = Intent.createChooser(intent, title);
        this.callSelection(null, toRun);
    }

    public void showSelection(final String title) {
        final Intent intent = this.intent;
        if (intent != null) {
            final PackageManager pm = this.context.getPackageManager();
            final List<ResolveResult> result = onQueryIntent(pm);

            // One result is launched at once, null or zero results go to the system chooser, and
            // two or more fall through to our dialog.
            if ((result != null) && (result.size() == 1)) {
                // 単体リストの場合は即実行。
                final ResolveResult r = result.get(0);
                final boolean stat = onSingleCandidate(r);
                if (stat) {
                    return;
                }
            } else if ((result == null) || (result.size() < 1)) {
                // リストが無い場合はシンプルリスト表示
                onNoCandidate(intent, title);
                return;
            }

            // The adapter constructor sorts this result list in place by label.
            this.adapter = new ActivityAdapter(
                    this.context,
                    intent,
                    ActivityIconResizerFactory.newInstance(this.context),
                    result);
            final AlertDialog.Builder builder = new AlertDialog.Builder(
                    this.context);
            builder.setAdapter(this.adapter, this);
            if (title != null) {
                builder.setTitle(title);
            }
            // preCreate runs after the adapter and title are set and before create(), so
            // subclasses can still add views, as FilePickerSelector adds its footer.
            this.preCreate(builder);

            builder.create().show();
        }
    }

    protected void preCreate(final AlertDialog.Builder builder) {
        // nothing.
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The dialog is dismissed before launching; which is the row position in the adapter's
        // current list.
        dialog.dismiss();
        if (this.adapter != null) {
            final Intent intent = this.adapter.intentForPosition(which);
            this.callSelection(dialog, intent);
        }
    }

    protected abstract List<ResolveResult> onQueryIntent(
            final PackageManager manager);

    protected abstract void onSelection(final DialogInterface dialog,
            final Intent intent);

    /**
     * A null intent skips onSelection, but the finally still fires the callback, even if
     * onSelection throws.
     */
    private void callSelection(final DialogInterface dialog, final Intent intent) {
        try {
            if (intent != null) {
                this.onSelection(dialog, intent);
            }
        } finally {
            this.callFinish();
        }
    }

    private void callFinish() {
        if (this.callback != null) {
            this.callback.onFinished();
        }
    }

    /**
     * Drops entries whose activityInfo, class name or package name is missing, because
     * setClassName, label lookup and ResolveResult.hashCode all dereference them. Example: three
     * ResolveInfos, one with null activityInfo, give two results tagged with the same intent.
     */
    protected List<ResolveResult> merge(final List<ResolveInfo> info,
            final Intent intent) {
        final List<ResolveResult> ret = new ArrayList<ResolveResult>(info
                .size());
        for (final ResolveInfo i : info) {
            if ((i.activityInfo != null) && (i.activityInfo.name != null)
                    && (i.activityInfo.packageName != null)) {
                ret.add(new ResolveResult(i, intent));
            }
        }
        return ret;
    }

    /**
     * mActivitiesList is what the list shows and is replaced by the filter; mOriginalValues keeps
     * the unfiltered copy once filtering first runs.
     */
    private class ActivityAdapter extends BaseAdapter implements Filterable {
        final Object lock = new Object();
        protected final LayoutInflater mInflater;
        protected final PackageManager mPackageManager;
        protected final Intent mIntent;
        protected List<IntentActivityListItem> mActivitiesList;

        protected final ActivityIconResizer mIconResizer;

        private Filter mFilter;

        ArrayList<AbstractLauncherActivity.ActivityListItem> mOriginalValues;

        ActivityAdapter(final Context context, final Intent intent,
                final ActivityIconResizer resizer,
                final List<ResolveResult> values) {

            mIconResizer = resizer;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            mIntent = intent;

            mPackageManager = context.getPackageManager();

            mActivitiesList = makeListItems(values);
        }

        private List<IntentActivityListItem> makeListItems(
                final List<ResolveResult> data) {
            final PackageManager pm = mPackageManager;
            // The collator orders labels by the default locale's rules rather than by raw char
            // codes.
            Collections.sort(data, new DisplayNameComparator(pm));
            final ArrayList<IntentActivityListItem> result = new ArrayList<IntentActivityListItem>(
                    data.size());
            for (int i = 0, listSize = data.size(); i < listSize; i++) {
                final ResolveResult r = data.get(i);
                // Each row keeps the intent that found it, so a pick relaunches with that intent's
                // action, type and extras.
                final Intent intent = r.intent == null ? this.mIntent
                        : r.intent;
                // No resizer is given to the item; bindView creates the icon thumbnail when
                // item.icon is still null.
                result.add(new IntentActivityListItem(pm, r.info, null, intent));
            }
            return result;
        }

        /**
         * The position indexes the current, possibly filtered, list. The item's intent is copied,
         * pinned to its package and class, and any item extras are merged in.
         */
        public Intent intentForPosition(final int position) {
            Intent intent = null;
            if (this.mActivitiesList == null) {
                return null;
            }
            final IntentActivityListItem item = this.mActivitiesList
                    .get(position);
            intent = new Intent(item.intent);
            intent.setClassName(item.packageName, item.className);
            if (item.extras != null) {
                intent.putExtras(item.extras);
            }

            return intent;
        }

        public int getCount() {
            return this.mActivitiesList != null ? this.mActivitiesList.size()
                    : 0;
        }

        /**
         * Returns the position, not the item; callers use intentForPosition to reach the data.
         */
        public Object getItem(final int position) {
            return position;
        }

        public long getItemId(final int position) {
            return position;
        }

        public View getView(final int position, final View convertView,
                final ViewGroup parent) {
            View v;
            if (convertView == null) {
                v = this.mInflater.inflate(
                        R.layout.a201_activity_list_item_2, parent, false);
            } else {
                v = convertView;
            }

            // The list is not null here, because getCount returns 0 when it is null and no rows
            // are asked for.
            this.bindView(v, this.mActivitiesList.get(position));
            return v;
        }

        private void bindView(final View view,
                final AbstractLauncherActivity.ActivityListItem item) {
            // A row becomes clickable only when its item has no package name; a clickable row view
            // takes the touch itself, so the list's item click does not fire for it.
            view.setClickable(item.packageName == null);
            // The row layout's root view must be a TextView, or this cast fails.
            final TextView text = (TextView) view;
            text.setText(item.label);
            // The icon is built once and cached on the item, so later binds reuse it.
            if ((item.icon == null) && (item.resolveInfo != null)) {
                item.icon = this.mIconResizer
                        .createIconThumbnail(item.resolveInfo
                                .loadIcon(this.mPackageManager));
            }
            if (item.icon != null) {
                text.setCompoundDrawablesWithIntrinsicBounds(item.icon, null,
                        null, null);
            }
        }

        @Override
        public android.widget.Filter getFilter() {
            if (this.mFilter == null) {
                this.mFilter = new ArrayFilter();
            }
            return this.mFilter;
        }

        class ArrayFilter extends Filter {
            @Override
            protected FilterResults performFiltering(final CharSequence prefix) {
                final FilterResults results = new FilterResults();

                // The unfiltered list is copied under lock the first time, before any filter
                // result replaces mActivitiesList.
                if (ActivityAdapter.this.mOriginalValues == null) {
                    synchronized (ActivityAdapter.this.lock) {
                        ActivityAdapter.this.mOriginalValues = new ArrayList<AbstractLauncherActivity.ActivityListItem>(
                                ActivityAdapter.this.mActivitiesList);
                    }
                }

                // An empty prefix restores a fresh copy of the full list.
                if ((prefix == null) || (prefix.length() == 0)) {
                    synchronized (ActivityAdapter.this.lock) {
                        final ArrayList<AbstractLauncherActivity.ActivityListItem> list = new ArrayList<AbstractLauncherActivity.ActivityListItem>(
                                ActivityAdapter.this.mOriginalValues);
                        results.values = list;
                        results.count = list.size();
                    }
                } else {
                    final String prefixString = prefix.toString().toLowerCase();

                    final ArrayList<AbstractLauncherActivity.ActivityListItem> values = ActivityAdapter.this.mOriginalValues;
                    final int count = values.size();

                    final ArrayList<AbstractLauncherActivity.ActivityListItem> newValues = new ArrayList<AbstractLauncherActivity.ActivityListItem>(
                            count);

                    for (int i = 0; i < count; i++) {
                        final AbstractLauncherActivity.ActivityListItem item = values.get(i);
                        // Matches on word starts: for label "Photo Gallery" and prefix "gal", the
                        // words are "photo" and "gallery", and "gallery" starts with "gal", so the
                        // item is kept; break stops a second add for the same item.
                        final String[] words = item.label.toString()
                                .toLowerCase().split(" ");
                        final int wordCount = words.length;

                        for (int k = 0; k < wordCount; k++) {
                            final String word = words[k];

                            if (word.startsWith(prefixString)) {
                                newValues.add(item);
                                break;
                            }
                        }
                    }

                    results.values = newValues;
                    results.count = newValues.size();
                }

                return results;
            }

            @Override
            protected void publishResults(final CharSequence constraint,
                    final FilterResults results) {
                ActivityAdapter.this.mActivitiesList = (List<IntentActivityListItem>) results.values;
                // A count of zero calls notifyDataSetInvalidated instead of notifyDataSetChanged.
                if (results.count > 0) {
                    ActivityAdapter.this.notifyDataSetChanged();
                } else {
                    ActivityAdapter.this.notifyDataSetInvalidated();
                }
            }
        }

    }

    private static class DisplayNameComparator implements
            Comparator<ResolveResult> {
        private PackageManager mPM;

        DisplayNameComparator(final PackageManager pm) {
            this.mPM = pm;
        }

        /**
         * Collator for the default locale, created once per comparator.
         */
        private final Collator sCollator = Collator.getInstance();

        public final int compare(final ResolveResult aa, final ResolveResult bb) {
            CharSequence sa = ApplicationUtils.getActivityLabel(this.mPM,
                    aa.info.activityInfo);
            CharSequence sb = ApplicationUtils.getActivityLabel(this.mPM,
                    bb.info.activityInfo);
            return this.sCollator.compare(sa.toString(), sb.toString());
        }
    }

    static class IntentActivityListItem extends AbstractLauncherActivity.ActivityListItem {
        final Intent intent;

        IntentActivityListItem(final PackageManager pm,
                final ResolveInfo resolveInfo,
                final ActivityIconResizer resizer, final Intent intent) {
            super(pm, resolveInfo, resizer);
            this.intent = intent;
        }

    }

    /**
     * Called after each launch attempt that goes through callSelection.
     */
    public static interface FinishCallback {
        void onFinished();
    }

    public static class ResolveResult {
        /**
         * 
         * RESOLVE_INFO
         */
        public final ResolveInfo info;
        /**
         * 
         * RESOLVE_INTENT
         */
        public final Intent intent;

        public ResolveResult(final ResolveInfo info, final Intent intent) {
            super();
            this.info = info;
            this.intent = intent;
        }

        /**
         * Equality ignores the intent: the same activity found by two intents counts as one.
         */
        @Override
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            } else if (!(o instanceof ResolveResult)) {
                return false;
            } else {
                final ResolveResult rhs = (ResolveResult) o;
                return infoEquals(this.info.activityInfo,
                        rhs.info.activityInfo);
            }
        }

        @Override
        public int hashCode() {
            final ActivityInfo ainfo = this.info.activityInfo;
            // Built from the same two names that equals compares, so equal results land in the
            // same HashSet bucket.
            return ainfo.packageName.hashCode() ^ ainfo.name.hashCode();
        }

        private static boolean infoEquals(final ActivityInfo lhs,
                final ActivityInfo rhs) {
            // The identity check skips the name comparison when both sides share one ActivityInfo.
            return (lhs == rhs) || (rhs.packageName.equals(lhs.packageName)
                    && rhs.name.equals(lhs.name));
        }
    }

}
