/*
 * Builds rows from the app's widget provider components when constructed. Each row is labelled
 * from its receiver info and starts checked when the provider is currently enabled. Clicks toggle
 * checked on unlocked rows and redraw the list, and getView disables the checkbox of locked rows.
 * The host then reads getSelectedItems for the providers whose state must flip, and saveState for
 * the checked flags by position.
 */
package app.ads;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.telrotia.android.app.dskvzr.R;

/**
 * One row per widget provider: checked means enabled. A provider that has widgets placed is
 * locked, since disabling it would remove them.
 */
public final class ProviderListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * checked starts equal to enabled, so an untouched item never appears in getSelectedItems.
     * locked is set by the adapter after the item is constructed.
     */
    public static final class Item {
        public final ComponentName component;
        public final CharSequence label;
        /** State of the component now. */
        public final boolean enabled;
        public boolean checked;
        public boolean locked;

        Item(ComponentName component, CharSequence label, boolean enabled) {
            this.component = component;
            this.label = label;
            this.enabled = enabled;
            this.checked = enabled;
        }
    }

    /**
     * Keeps the order of getProviderComponents, minus providers skipped for lack of receiver info;
     * positions in the array from saveState match this order.
     */
    public final List<Item> items = new ArrayList<Item>();
    private final LayoutInflater inflater;

    public ProviderListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        final PackageManager pm = context.getPackageManager();
        final AppWidgetManager awm = AppWidgetManager.getInstance(context);
        final List<ComponentName> enabled = Arrays.asList(WidgetProviders.getEnabledProviders(context));
        for (ComponentName cn : WidgetProviders.getProviderComponents(context)) {
            CharSequence label;
            try {
                // GET_DISABLED_COMPONENTS lets disabled providers resolve as well; a provider that
                // still can't be found is left out of the list.
                label = pm.getReceiverInfo(cn, PackageManager.GET_DISABLED_COMPONENTS).loadLabel(pm);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            final Item item = new Item(cn, label, enabled.contains(cn));
            // Only an enabled provider with at least one placed widget is locked. For example,
            // enabled with ids [5] is locked, enabled with no ids is unlocked, and disabled is
            // unlocked whatever its ids.
            item.locked = item.enabled && awm.getAppWidgetIds(cn).length > 0;
            items.add(item);
        }
    }

    /** The checked states, in item order. */
    public final Bundle saveState() {
        // For example, three items checked true, false, true give the array {true, false, true}
        // under "checked".
        final boolean[] checked = new boolean[items.size()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = items.get(i).checked;
        }
        final Bundle state = new Bundle();
        state.putBooleanArray("checked", checked);
        return state;
    }

    /** The items whose checked state differs from the component's state. */
    public final ArrayList<Item> getSelectedItems() {
        final ArrayList<Item> changed = new ArrayList<Item>();
        for (Item item : items) {
            // Compares against the state read at construction: enabled and unchecked means disable
            // it, and disabled and checked means enable it.
            if (item.checked != item.enabled) {
                changed.add(item);
            }
        }
        return changed;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled in full, so the label, checked state and enabled state are
        // all set on every call.
        final View view = (convertView != null) ? convertView
                : inflater.inflate(R.layout.i020_provider_list_item, parent, false);
        final Item item = items.get(position);
        ((TextView) view.findViewById(R.id.i020_label)).setText(item.label);
        final CheckBox check = (CheckBox) view.findViewById(R.id.i020_checkbox);
        check.setChecked(item.checked);
        check.setEnabled(!item.locked);
        return view;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Item item = items.get(position);
        // Locked rows ignore clicks. A locked provider is enabled, so it started checked and stays
        // checked, and so it never appears in getSelectedItems.
        if (!item.locked) {
            item.checked = !item.checked;
            // Makes the list call getView again, so the checkbox shows the toggled state.
            notifyDataSetChanged();
        }
    }
}
