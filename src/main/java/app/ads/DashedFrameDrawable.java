/*
 * Draws each indexed entry as a rounded square swatch of its stored colour, framed by a light grey
 * stroke. The frame thickness, dash length, dash gap and corner radius are read once from
 * dimension resources in the constructor. getIcon builds a new shape on every call, sized to the
 * requested dimension.
 */
package app.ads;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import jp.co.telrotia.android.app.dskvzr.R;

/**
 * Rounded colour swatch with a grey frame; colourless entries get a dashed frame.
 */
public final class DashedFrameDrawable extends IconResourceSet
{
    private final int frameDimen;
    private final int dashWidth;
    private final int dashGap;
    private float cornerRadius;

	public DashedFrameDrawable( Resources resources, int resId, int arrayCount )
	{
		super( resources, resId, arrayCount );

        // Frame, dash and gap sizes are whole pixels; the corner radius keeps its fractional
        // value.
        frameDimen = resources.getDimensionPixelSize( R.dimen.frame_dimen );
        dashWidth = resources.getDimensionPixelSize( R.dimen.frame_dash_width );
        dashGap = resources.getDimensionPixelSize( R.dimen.frame_dash_gap );
        cornerRadius = resources.getDimension(R.dimen.zaa003_corner_right_bottom);
	}

	@Override
	public final synchronized Drawable getIcon( int index, int dimen )
	{
        // An index with no colour falls back to opaque white, which gets a solid frame.
        final int color = drawables.getColor( index, 0xFFFFFFFF );
        final GradientDrawable selectedShape = new GradientDrawable();
        selectedShape.setShape(GradientDrawable.RECTANGLE);
        selectedShape.setColor(color);
        selectedShape.setCornerRadius(cornerRadius);

        // A stored value of 0 is fully transparent, so only the dashed outline marks the swatch.
        if (color == 0) { // Paint dashes for colorless highlight
            selectedShape.setStroke(frameDimen, Color.LTGRAY, dashWidth, dashGap);
        } else {
            selectedShape.setStroke(frameDimen, Color.LTGRAY);
        }

        // Both intrinsic size and bounds are set, so the shape is dimen by dimen square whether or
        // not the caller sizes it.
        selectedShape.setSize(dimen, dimen);
        selectedShape.setBounds(new Rect(0, 0, dimen, dimen));

        return selectedShape;
	}
}
