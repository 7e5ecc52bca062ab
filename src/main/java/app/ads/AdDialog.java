/*
 * Shows an AppLovin banner view in a translucent, untitled dialog over the given activity, inside
 * a tinted layout built in onCreate. The constructor needs both a provider and an activity, and
 * turns off the view's auto-destroy so the view lives until dismiss. dismiss destroys the view,
 * resets the static showing and dismissed state of AdController2, and removes the attached
 * controller from its registry.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

final class AdDialog extends Dialog implements AdDialogCallback {

    AdDialog(SdkProvider provider, Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        if (provider == null) {
            throw new IllegalArgumentException("No sdk specified");
        } else if (activity == null) {
            throw new IllegalArgumentException("No activity specified");
        } else {
            this.adController = null;
            this.shown = false;
            this.logger = provider.getUserService();
            this.activity = activity;
            this.timeoutTask = new DismissRunnable(this);
            this.adView = new AppLovinBannerView(provider, Theme.DEFAULT, activity);
            this.adView.setAutoDestroy(false);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);

            try {
                // Copies the host activity's window flags onto the dialog window. Any failure is
                // logged and construction continues.
                this.getWindow().setFlags(activity.getWindow().getAttributes().flags, activity.getWindow().getAttributes().flags);
            } catch (Exception e) {
                this.logger.log(e);
            }

        }
    }

    @Override
    public final void dismiss() {
        // This runs only when a controller is attached. It resets the shared static flags and
        // drops this controller from the registry by its id.
        if (this.adController != null) {
            AdController2 adController = this.adController;
            AdController2.showing = false;
            AdController2.dismissed = true;
            AdController2.registry.remove(adController.id);
        }

        if (this.adView != null) {
            this.adView.destroy();
        }

        // Both references are cleared before super.dismiss, so a second dismiss skips the
        // controller and view cleanup.
        this.adController = null;
        this.adView = null;
        super.dismiss();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLovinBannerView adView = this.adView;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(13);
        adView.setLayoutParams(layoutParams);
        RelativeLayout layout = new RelativeLayout(this.activity);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        layout.setBackgroundColor(-1157627904);
        layout.addView(this.adView);
        setContentView(layout);
    }

    Runnable timeoutTask;
    final SdkLogger logger;
    final Activity activity;
    AdController2 adController;
    AppLovinBannerView adView;

    /**
     * The field is volatile, so a change made on one thread is seen by others. It starts false.
     */
    volatile boolean shown;

}
