/*
 * Relative layout that caps the size offered to it at an optional maximum width and height, and
 * keeps only a weak reference to its Activity.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

/**
 * 最大幅・最大高さを超えないように子を測定するレイアウト
 */
public final class BannerView extends RelativeLayout {
	/**
	 * Weak so the view does not keep its Activity from being collected.
	 */
	public WeakReference<Activity>	activityRef;

	private int				maxHeight;

	private int				maxWidth;

	/**
	 * @param context
	 */
	public BannerView(final Activity context) {
		super(context);
		init(context);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public BannerView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// The context must be an Activity here, otherwise the cast throws ClassCastException.
		init((Activity) context);
	}

	/**
	 * maxHeight
	 * @param maxHeight
	 *           maxHeight to set
	 */
	public final void setMaxHeight(final int maxHeight) {
		this.maxHeight = maxHeight;
	}

	/**
	 * maxWidth
	 * @param maxWidth
	 *           maxWidth to set
	 */
	public final void setMaxWidth(final int maxWidth) {
		this.maxWidth = maxWidth;
	}

	/**
	 * @see android.widget.RelativeLayout#onMeasure(int, int)
	 */
	@Override
	protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// A cap applies only when it is above zero and smaller than the offered size; e.g.
		// maxWidth 320 with 480 offered becomes AT_MOST 320, while 300 offered passes the original
		// spec through.
		final int w =
				this.maxWidth > 0
					&& widthSize > this.maxWidth
						? MeasureSpec.makeMeasureSpec(this.maxWidth, MeasureSpec.AT_MOST)
						: widthMeasureSpec;
		final int h =
				this.maxHeight > 0
					&& heightSize > this.maxHeight
						? MeasureSpec.makeMeasureSpec(this.maxHeight, MeasureSpec.AT_MOST)
						: heightMeasureSpec;
		super.onMeasure(w, h);
	}

	/**
	 * @param context
	 */
	private void init(final Activity context) {
		this.activityRef = new WeakReference<Activity>(context);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		// Zero means no limit in onMeasure.
		this.maxWidth = 0;
		this.maxHeight = 0;
	}
}
