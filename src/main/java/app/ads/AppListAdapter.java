/*
 * Builds a list adapter of label and icon pairs and renders each pair as one text row with the
 * icon at its start. create opens the icon source, reads every label together with an icon
 * requested at the platform app icon size, and closes the source in a finally block. The rows are
 * read once up front, so the source is not touched again while the list scrolls. getView reuses
 * the recycled row when one is given and otherwise inflates the row layout.
 */
package app.ads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.telrotia.android.app.dskvzr.DesktopVisualizerActivity;
import jp.co.telrotia.android.app.dskvzr.R;

public final class AppListAdapter extends ArrayAdapter<PlacementResult<String, Drawable>> {
    private LayoutInflater mInflater;

    /**
     * Source of an indexed run of labels and icons whose access is bracketed by open and close.
     */
    public interface AdapterSource {
        int getCount();

        Drawable getIcon(int position, int preferredWidth);

        String getLabel(int position);

        void close();

        void open();
    }

    /**
     * The source is opened before it is counted and closed in the finally block, so it is released
     * whether a read succeeds or throws.
     */
    public static AppListAdapter create(DesktopVisualizerActivity desktopVisualizerActivity, IconResourceSet iconResourceSet) {
        Resources resources = desktopVisualizerActivity.getResources();
        iconResourceSet.open();
        try {
            int count = iconResourceSet.getCount();
            ArrayList arrayList = new ArrayList(count);
            // Icon width in pixels passed to every getIcon call, so each icon is asked for at the
            // launcher icon size.
            int dimensionPixelSize = resources.getDimensionPixelSize(android.R.dimen.app_icon_size);
            for (int i = 0; i < count; i++) {
                arrayList.add(PlacementResult.of(iconResourceSet.getLabel(i), iconResourceSet.getIcon(i, dimensionPixelSize)));
            }
            return new AppListAdapter(desktopVisualizerActivity, arrayList);
        } finally {
            iconResourceSet.close();
        }
    }

    private AppListAdapter(DesktopVisualizerActivity desktopVisualizerActivity, ArrayList<PlacementResult<String, Drawable>> arrayList) {
        super(desktopVisualizerActivity, R.layout.a201_activity_list_item_2, arrayList);
        this.mInflater = (LayoutInflater) desktopVisualizerActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The row layout's root must be a TextView, because the row is cast to one below.
        View row = convertView == null ? this.mInflater.inflate(R.layout.a201_activity_list_item_2, parent, false) : convertView;
        PlacementResult placementResult = getItem(position);
        if (placementResult != null) {
            TextView textView = (TextView) row;
            textView.setText((CharSequence) placementResult.first);
            // setCompoundDrawables draws the icon at whatever bounds it already carries and does
            // not size it.
            textView.setCompoundDrawables((Drawable) placementResult.second, null, null, null);
        }
        return row;
    }
}
