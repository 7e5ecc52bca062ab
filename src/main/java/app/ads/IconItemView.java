/*
 * Builds one cell for a horizontal LinearLayout row: a RelativeLayout that takes a weighted share
 * of the width and holds an optional icon and an optional single-line label. ItemOptions carries
 * the settings, with defaults of weight 1, centered gravity, visible, label aligned left and icon
 * aligned right. The constructor reads the options once, so changing them afterwards has no effect
 * on the view. The icon is only created when showIcon is set and a drawable is given, and the
 * label is then placed to the left of it; without an icon the label uses labelRule.
 */
package app.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class IconItemView extends RelativeLayout {
    static final class ItemOptions {
        final Context context;

        boolean showLabel;
        boolean showIcon;
        String labelText;
        Drawable iconDrawable;
        float weight;
        int gravity;
        int visibility;
        int labelRule;
        int iconRule;
        View.OnTouchListener touchListener;

        ItemOptions(Context context) {
            this.context = context;
            weight = 1f;
            gravity = Gravity.CENTER;
            visibility = VISIBLE;
            labelRule = RelativeLayout.ALIGN_PARENT_LEFT;
            iconRule = RelativeLayout.ALIGN_PARENT_RIGHT;
        }
    }

    private final int labelPadding;
    private final int iconPadding;
    private final int iconSize;
    ImageView icon;
    TextView label;

    IconItemView(ItemOptions options) {
        super(options.context);
        // A width of 0 with a weight lets the parent LinearLayout divide the horizontal space by
        // weight; these params only take effect when the parent is a LinearLayout.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, options.weight);
        lp.gravity = options.gravity;
        setLayoutParams(lp);

        // Converts dp to pixels rounded to nearest: at density 1.5, 5dp gives 7.5 + 0.5 = 8 px,
        // and the 37dp icon size gives 55.5 + 0.5 = 56 px.
        labelPadding = (int) (5 * getContext().getResources().getDisplayMetrics().density + 0.5f);
        iconPadding = (int) (5 * getContext().getResources().getDisplayMetrics().density + 0.5f);
        iconSize = (int) (37 * getContext().getResources().getDisplayMetrics().density + 0.5f);

        setVisibility(options.visibility);

        if (options.showIcon && options.iconDrawable != null) {
            icon = new ImageView(getContext());
            // The icon needs an id so the label can be positioned LEFT_OF it.
            icon.setId((int) jp.co.telrotia.biicommon.util.StringUtils.generateId());
            final RelativeLayout.LayoutParams ilp = new RelativeLayout.LayoutParams(iconSize, iconSize);
            ilp.addRule(RelativeLayout.CENTER_VERTICAL);
            ilp.addRule(options.iconRule);
            icon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
            // A black background with alpha 0 leaves the icon area fully transparent.
            icon.setBackgroundColor(Color.BLACK);
            icon.getBackground().setAlpha(0);
            icon.setImageDrawable(options.iconDrawable);
            addView(icon, ilp);
        }
        if (options.showLabel) {
            label = new TextView(getContext());
            label.setSingleLine();
            // Long labels stay on one line and are cut with an ellipsis at the end.
            label.setEllipsize(TextUtils.TruncateAt.END);
            label.setText(options.labelText);
            final RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llp.addRule(RelativeLayout.CENTER_VERTICAL);
            // The icon is built before the label, so its id already exists when this rule refers
            // to it.
            if (icon != null) {
                llp.addRule(RelativeLayout.LEFT_OF, icon.getId());
            } else {
                llp.addRule(options.labelRule);
            }
            label.setPadding(labelPadding, labelPadding, labelPadding, labelPadding);
            addView(label, llp);
        }
        if (options.touchListener != null) {
            // Only installed when given, leaving any existing touch handling alone otherwise.
            setOnTouchListener(options.touchListener);
        }
    }
}
