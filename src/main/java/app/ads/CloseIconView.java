/*
 * Draws a round close button: a white disc, a black inner disc inset by the border, and a white X.
 * Every size is multiplied by scale.
 */
package app.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class CloseIconView extends CustomView {
	private float diameter = 30.0f;
	private float borderWidth = 2.0f;
	private float crossInset = 10.0f;
	private float crossStroke = 3.0f;
	private float scale = 1.25f;

	public CloseIconView(final Context context) {
		super(context);
	}

	@Override
	protected final void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		// The circle and cross are placed from the view's top-left corner. At the default scale
		// 1.25 the disc has diameter 37.5 and centre 18.75, the inner radius is 16.25, and the
		// cross runs from 12.5 to 25.0 with stroke 3.75.
		final float cx = diameter * scale / 2.0f;
		final float cy = diameter * scale / 2.0f;
		final float outerR = diameter * scale / 2.0f;
		final Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		whitePaint.setColor(Color.WHITE);
		canvas.drawCircle(cx, cy, outerR, whitePaint);
		final Paint blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		blackPaint.setColor(0xff000000);
		final float innerR = diameter * scale / 2.0f - borderWidth * scale;
		canvas.drawCircle(cx, cy, innerR, blackPaint);
		// Copies the white anti-aliased paint, so the cross strokes keep its colour.
		final Paint crossPaint = new Paint(whitePaint);
		crossPaint.setStyle(Paint.Style.STROKE);
		crossPaint.setStrokeWidth(crossStroke * scale);
		final float start = crossInset * scale;
		final float end = diameter * scale - crossInset * scale;
		canvas.drawLine(start, start, end, end, crossPaint);
		canvas.drawLine(start, end, end, start, crossPaint);
	}

	@Override
	public final void setScale(final float value) {
		this.scale = value;
	}
}
