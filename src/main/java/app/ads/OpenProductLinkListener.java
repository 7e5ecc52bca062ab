/*
 * Opens the products link from string resources with an ACTION_VIEW intent when a view is clicked.
 * If no activity can handle it, it opens the homepage link instead.
 */
package app.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;

import jp.co.telrotia.android.app.dskvzr.DesktopVisualizerActivity;
import jp.co.telrotia.android.app.dskvzr.R;

/**
 * 自社のリンクを表示します。
 */
public final class OpenProductLinkListener implements View.OnClickListener {
    private final Activity activity;

    public OpenProductLinkListener(final DesktopVisualizerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        // Both URLs are read on each click from the activity's resources.
        final Resources res = activity.getResources();
        final String defaultUrl = res.getString(R.string.app_homepage);
        final String homeUrl = res.getString(R.string.app_ourproducts);

        // 自社製品のページを開く
        final Uri uri = Uri.parse(homeUrl);
        // Only ActivityNotFoundException leads to the fallback, and any failure while opening the
        // fallback is ignored.
        try {
            final Intent intent=new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (final ActivityNotFoundException ex) {
            // なかったらホームページを
            try {
                final Uri defaultUri = Uri.parse(defaultUrl);
                final Intent it = new Intent(Intent.ACTION_VIEW, defaultUri);
                activity.startActivity(it);
            } catch (final Exception ex1) {
                ; // ignore.
            }
        }
    }
}
