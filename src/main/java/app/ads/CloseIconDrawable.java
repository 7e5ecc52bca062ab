/*
 * Draws, over the base drawable, a diagonal stroke with two arms from its upper-right end. All
 * sizes come from the smaller side of the bounds, and the strokes use a round-capped copy of the
 * base paint.
 */
package app.ads;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

public final class CloseIconDrawable extends BaseDrawable {
    private final Paint strokePaint = new Paint(this.basePaint);
    {
        strokePaint.setStrokeWidth(4.5f);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private int armLength;
    private Point center;
    private int halfSize;

    private Point topLeft;
    private Point topRight;
    private Point leftEnd;
    private Point bottomEnd;

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);


        final float BASE_SCALE = 0.5f;
        float scale = BASE_SCALE;

        // E.g. 100x100 bounds: 50 * 0.5 / sqrt(2) gives halfSize 17 and armLength 25, so the
        // diagonal runs from (33,67) to (67,33) and the arms end at (42,33) and (67,58); canvas y
        // grows downward.
        halfSize = (int)(Math.min(this.getBounds().width() / 2, this.getBounds().height() / 2) * scale / Math.sqrt(2.0));
        armLength = (int)(halfSize * 1.5f);

        center = new Point(this.getBounds().width() / 2, this.getBounds().height() / 2);

        topLeft = new Point(center);
        topLeft.offset(-halfSize,  halfSize);

        topRight = new Point(center);
        topRight.offset(halfSize, -halfSize);

        leftEnd = new Point(topRight);
        leftEnd.offset(-armLength, 0);

        bottomEnd = new Point(topRight);
        bottomEnd.offset(0, armLength);

        canvas.drawLine(topLeft.x,  topLeft.y,  topRight.x, topRight.y, strokePaint);
        canvas.drawLine(topRight.x, topRight.y, leftEnd.x,  leftEnd.y,  strokePaint);
        canvas.drawLine(topRight.x, topRight.y, bottomEnd.x,bottomEnd.y, strokePaint);
    }
}
