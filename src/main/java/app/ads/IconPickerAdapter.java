/*
 * Backs an icon picker list in which each row pairs a shortcut item with the source that can draw
 * it. The first row, added by the constructor, has a null source and stands for choosing no icon.
 * getView restyles the base row view: the none row gets a label and a built-in icon at app-icon
 * size, and any other row gets the item's name and its drawable fitted by the renderer.
 */
package app.ads;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.co.telrotia.android.app.dskvzr.R;
import jp.co.telrotia.android.app.dskvzr.ThrdIconPicker;

public final class IconPickerAdapter extends ArrayAdapter<PlacementResult<ShortcutIconSource.ShortcutItem, ShortcutIconSource>>
{
  private final IconRenderer drawableCache;
  private final AppListAdapter.AdapterSource iconSource;
  private final int iconSize;
  private final String noneLabel;
  private final int textColor;

  public IconPickerAdapter(ThrdIconPicker picker)
  {
    super(picker, R.layout.a201_activity_list_item_2);
    Resources resources = picker.getResources();
    IconRenderer renderer = new IconRenderer();
    renderer.init(picker);
    this.drawableCache = renderer;
    this.iconSource = new DashedFrameDrawable(resources, R.array.a001_labelbgs, R.array.a001_labelbg_icns);
    // The icon source is opened here, before getView asks it for icons.
    this.iconSource.open();
    this.iconSize = resources.getDimensionPixelSize(android.R.dimen.app_icon_size);
    this.textColor = resources.getColor(R.color.alert_adapter_text_color_notmal_theme);
    this.noneLabel = resources.getString(R.string.none);
    // This placeholder row, with an empty name and a null source, is what getView treats as the
    // none choice.
    add(PlacementResult.create(new ShortcutIconSource.ShortcutItem(0, null, "", null), null));
  }

  public final void addItems(ShortcutIconSource source)
  {
    List<ShortcutIconSource.ShortcutItem> items = source.getItems();
    // A null or empty item list adds nothing.
    if ((items == null) || (items.size() <= 0))
      return;
    for (ShortcutIconSource.ShortcutItem item : items)
    {
      add(PlacementResult.create(item, source));
    }
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    View view = super.getView(position, convertView, parent);
    // A row whose layout is not a TextView is returned without styling.
    if (!(view instanceof TextView))
      return view;
    TextView textView = (TextView)view;
    textView.setTextColor(this.textColor);
    PlacementResult<ShortcutIconSource.ShortcutItem, ShortcutIconSource> entry = getItem(position);
    if (entry.second == null)
    {
      textView.setText(this.noneLabel);
      textView.setCompoundDrawablesWithIntrinsicBounds(this.iconSource.getIcon(4, this.iconSize), null, null, null);
    }
    else
    {
      textView.setText(entry.first.name);
      Drawable drawable = entry.second.getDrawable(entry.first.resourceId);
      if (drawable != null)
      {
        // A fitted drawable without positive bounds gets an iconSize square so it still shows; a
        // null drawable leaves the row without an icon.
        drawable = this.drawableCache.fitDrawable(drawable);
        Rect bounds = drawable.getBounds();
        if ((bounds.width() <= 0) || (bounds.height() <= 0))
          drawable.setBounds(new Rect(0, 0, this.iconSize, this.iconSize));
      }
      textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }
    return view;
  }
}
