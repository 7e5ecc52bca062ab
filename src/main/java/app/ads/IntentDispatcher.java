/*
 * Collects launchable activity items for links found by a LinkExtractor. Each link becomes an
 * ACTION_VIEW intent with a title extra and an optional MIME extra. dispatch numbers each item
 * with the counter and runs it through preFilters, filters, postFilters and any per-call filters,
 * in that order. Whatever survives is appended to results. prepareResults then loads labels and
 * sorts results by ActivityItem's natural ordering; the caller sets results and the filter arrays.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class IntentDispatcher implements LinkExtractor.LinkCallback {

    public IntentDispatcher() { this(null); }

    /**
     * postFilters is ignored and filters is set to null; callers set results and the filter
     * arrays afterwards.
     */
    private IntentDispatcher(Filter2... postFilters) {
        this.counter = new AtomicInteger();
        this.filters = null;
    }

    public interface Filter2 {
        List<ActivityItem> apply(List<ActivityItem> items);
    }

    /**
     * Returns null when results was never set. Otherwise it sorts the list in place and returns
     * that same list.
     */
    public final List<ActivityItem> prepareResults(Context context) {
        if (results != null) {
            for (int i = 0, len = results.size(); i < len; i++) {
                results.get(i).loadLabel(context);
            }
            Collections.sort(results);
        }
        return results;
    }

    @Override
    public final void onLink(Uri link, CharSequence text, String mime) {
        String name = text != null ? text.toString() : null;
        // The MIME type is kept only when onLinkCount has set mode to 1 and the type is non-empty.
        String type = this.mode == 1 && !TextUtils.isEmpty(mime) ? mime : null;
        Bundle extras = new Bundle();
        if (name != null) {
            extras.putString("jp.co.telrotia.android.app.dskvzr.title", name);
        }
        if (type != null) {
            extras.putString("jp.co.telrotia.android.app.dskvzr.subject", type);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, link);
        this.dispatch(new ActivityItem(intent, extras));
    }

    public final void dispatch(ActivityItem item, Filter2... filters) {
        List<ActivityItem> items = new ArrayList<ActivityItem>();
        // getAndIncrement gives each item a unique, increasing order, e.g. 0, 1, 2 for three
        // dispatched links.
        item.setOrder(this.counter.getAndIncrement());
        items.add(item);
        items = applyFilters(items, this.preFilters);
        items = applyFilters(items, this.filters);
        items = applyFilters(items, this.postFilters);
        items = applyFilters(items, filters);
        if (!items.isEmpty()) {
            this.results.addAll(items);
        }
    }

    /**
     * Null or empty arrays and null entries are skipped. Each filter receives the previous
     * filter's output, which may be a new list.
     */
    private static List<ActivityItem> applyFilters(List<ActivityItem> items, Filter2... filters) {
        if (filters != null && filters.length > 0) {
            for (Filter2 filter : filters) {
                if (filter != null) {
                    items = filter.apply(items);
                }
            }
            return items;
        } else {
            return items;
        }
    }

    @Override
    public final void onLinkCount(int mode) { this.mode = mode; }

    public AtomicInteger counter;
    private int mode;

    public List<ActivityItem> results;
    public Filter2[] filters;
    public Filter2[] preFilters;
    public Filter2[] postFilters;

}
