package app.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

/**
 * Full-size layout whose background and button both finish the activity when tapped.
 */
public final class CloseButtonLayout extends FrameLayout implements View.OnClickListener {
	final ImageButton closeButton;
    private final Activity activity;

    public CloseButtonLayout(Activity activity, int buttonSize)
    {
        super(activity);
        this.activity = activity;
        setOnClickListener(this);
        closeButton = new ImageButton(activity);
        closeButton.setImageResource(android.R.drawable.btn_dialog);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setOnClickListener(this);
        closeButton.setPadding(0, 0, 0, 0);
        // buttonSize is in dp and is converted to pixels before being used as the button's width
        // and height.
        int sizePx = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, buttonSize, activity.getResources().getDisplayMetrics()) + 0.5f);
        // The square button sits in the middle of the layout.
        android.widget.FrameLayout.LayoutParams layoutparams = new android.widget.FrameLayout.LayoutParams(sizePx, sizePx, Gravity.CENTER);
        addView(closeButton, layoutparams);
    }
	
    @Override
    public final void onClick(View view) {
        // Taps on both the layout and the button close the hosting activity.
        activity.finish();
    }
}
