/*
 * Opens the store page for the given id when a dialog button is clicked, filling the id into the
 * extlinks_store_format string resource as its format argument.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.ads.BackgroundWorker;

public final class StorePageListener implements DialogInterface.OnClickListener {
    final DesktopVisualizerActivity activity;
    private final String storeId;

    StorePageListener(DesktopVisualizerActivity a, String s) {
        super();
        this.activity = a;
        this.storeId = s;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(this.activity.getString(R.string.extlinks_store_format, this.storeId)));
        // Any launch exception, such as no app handling the URL, becomes a short failed-to-launch
        // toast posted through runOnUiThread; the pressed button is not checked.
        try {
            this.activity.startActivity(intent);
        } catch (Exception e) {
            DesktopVisualizerActivity a = this.activity;
            if (a == null) return;

            a.runOnUiThread(new BackgroundWorker.ToastRunnable(a, R.string.a0017_failed_to_launch, Toast.LENGTH_SHORT));
        }
    }
}
