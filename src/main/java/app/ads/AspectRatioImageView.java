/*
 * An ImageView that, when fitWidth is set and a drawable is present, sizes itself from the offered
 * width and the drawable's aspect ratio. It then clamps the result to the minDimen and maxDimen
 * bounds, given in dp. Otherwise it measures as a normal ImageView. Only the size part of the
 * width spec is used; neither its mode nor the height spec affects the result.
 */
package app.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

public final class AspectRatioImageView
  extends ImageView
{
  boolean fitWidth = false;
  /**
   * Both bounds are in dp; a value of zero or below, such as the default -1, turns that bound off.
   */
  int maxDimen = -1;
  int minDimen = -1;
  
  public AspectRatioImageView(Context context)
  {
    super(context);
  }
  
  public AspectRatioImageView(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
  }
  
  public AspectRatioImageView(Context context, AttributeSet attributeSet, int defStyle)
  {
    super(context, attributeSet, defStyle);
  }
  
  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    View.MeasureSpec.getSize(heightMeasureSpec);
    if ((fitWidth) && (getDrawable() != null))
    {
      int intrinsicHeight = getDrawable().getIntrinsicHeight();
      int intrinsicWidth = getDrawable().getIntrinsicWidth();
      int height;
      float f;
      // Landscape keeps the offered width: 300 px across a 200x100 drawable gives height 150. In
      // the portrait case, a 100x200 drawable at 300 px ends 150 wide and 300 tall.
      if (intrinsicWidth > intrinsicHeight)
      {
        height = width * intrinsicHeight / intrinsicWidth;
      }
      else
      {
        // portrait and square drawables use the available width as their height
        height = width;
        width = width * intrinsicWidth / intrinsicHeight;
      }
      // For portrait drawables the maximum on height is applied last, so it wins over the minimum
      // width; in the other branch the minimum width is applied last and wins.
      if (intrinsicWidth < intrinsicHeight)
      {
        if (minDimen > 0)
        {
          // Converted from dp to pixels with the display density, so minDimen 100 on a density-2
          // screen gives 200 px.
          f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, minDimen, getContext().getResources().getDisplayMetrics());
          if (width < f)
          {
            width = (int)f;
            height = intrinsicHeight * width / intrinsicWidth;
          }
        }
        if (maxDimen > 0)
        {
          f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxDimen, getContext().getResources().getDisplayMetrics());
          if (height > f)
          {
            height = (int)f;
            width = height * intrinsicWidth / intrinsicHeight;
          }
        }
      }
      else
      {
        if (maxDimen > 0)
        {
          f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxDimen, getContext().getResources().getDisplayMetrics());
          if (height > f)
          {
            height = (int)f;
            width = height * intrinsicWidth / intrinsicHeight;
          }
        }
        if (minDimen > 0)
        {
          f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, minDimen, getContext().getResources().getDisplayMetrics());
          if (width < f)
          {
            width = (int)f;
            height = intrinsicHeight * width / intrinsicWidth;
          }
        }
      }
      setMeasuredDimension(width, height);
      return;
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
