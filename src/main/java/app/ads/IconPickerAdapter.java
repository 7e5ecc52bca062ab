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

/**
 * List of shortcut icons for the picker, with a fixed "none" entry at position 0.
 */
public final class IconPickerAdapter extends ArrayAdapter<PlacementResult<ShortcutIconSource.ShortcutItem, ShortcutIconSource>>
{
  private final IconRenderer drawableCache;
  private final AppListAdapter.AdapterSource iconSource;
  private final int iconSize;
  private final String noneLabel;
  private final int textColor;

  public IconPickerAdapter(ThrdIconPicker paramThrdIconPicker)
  {
    super(paramThrdIconPicker, R.layout.a201_activity_list_item_2);
    Resources localResources = paramThrdIconPicker.getResources();
    IconRenderer localIconRenderer = new IconRenderer();
    localIconRenderer.init(paramThrdIconPicker);
    this.drawableCache = localIconRenderer;
    this.iconSource = new DashedFrameDrawable(localResources, R.array.a001_labelbgs, R.array.a001_labelbg_icns);
    this.iconSource.open();
    this.iconSize = localResources.getDimensionPixelSize(android.R.dimen.app_icon_size);
    this.textColor = localResources.getColor(R.color.alert_adapter_text_color_notmal_theme);
    this.noneLabel = localResources.getString(R.string.none);
    // The none entry has a null source; getView uses that null to draw the none label and icon.
    add(PlacementResult.create(new ShortcutIconSource.ShortcutItem(0, null, "", null), null));
  }

  public final void addItems(ShortcutIconSource paramShortcutIconSource)
  {
    List<ShortcutIconSource.ShortcutItem> localList = paramShortcutIconSource.getItems();
    // Null or empty lists add nothing, leaving only the none entry.
    if ((localList == null) || (localList.size() <= 0))
      return;
    for (ShortcutIconSource.ShortcutItem localShortcutItem : localList)
    {
      add(PlacementResult.create(localShortcutItem, paramShortcutIconSource));
    }
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    View localView = super.getView(paramInt, paramView, paramViewGroup);
    // Only TextView rows are styled; other views are returned as the superclass built them.
    if (!(localView instanceof TextView))
      return localView;
    TextView localTextView = (TextView)localView;
    localTextView.setTextColor(this.textColor);
    PlacementResult localComponentIcon = (PlacementResult)getItem(paramInt);
    // Rows with no source are the none entry.
    if (localComponentIcon.second == null)
    {
      localTextView.setText(this.noneLabel);
      localTextView.setCompoundDrawablesWithIntrinsicBounds(this.iconSource.getIcon(4, this.iconSize), null, null, null);
    }
    else
    {
      localTextView.setText(((ShortcutIconSource.ShortcutItem)localComponentIcon.first).name);
      Drawable localDrawable = ((ShortcutIconSource)localComponentIcon.second).getDrawable(((ShortcutIconSource.ShortcutItem)localComponentIcon.first).resourceId);
      // A missing drawable leaves the row with text and no icon.
      if (localDrawable != null)
      {
        localDrawable = this.drawableCache.fitDrawable(localDrawable);
        Rect localRect = localDrawable.getBounds();
        // Drawables without usable bounds get a square of the app icon size so they still appear.
        if ((localRect.width() <= 0) || (localRect.height() <= 0))
          localDrawable.setBounds(new Rect(0, 0, this.iconSize, this.iconSize));
      }
      localTextView.setCompoundDrawablesWithIntrinsicBounds(localDrawable, null, null, null);
    }
    return localView;
  }
}
