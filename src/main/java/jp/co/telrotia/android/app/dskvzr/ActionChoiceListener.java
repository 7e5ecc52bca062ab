package jp.co.telrotia.android.app.dskvzr;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import app.ads.ActivityLauncher;
import app.ads.ActivityResultTracker;
import app.ads.ComponentRefs;

/**
 * Handles the action chooser; the item index n selects a branch, and any index above 3 does
 * nothing.
 */
final class ActionChoiceListener implements DialogInterface.OnClickListener {
    final DesktopVisualizerActivity owner;

    ActionChoiceListener(DesktopVisualizerActivity activity) {
        owner = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        // The dialog is dismissed before acting, and a failure to dismiss is swallowed so the
        // chosen action still runs.
        if (dialogInterface != null) {
            try {
                dialogInterface.dismiss();
            }
            catch (Exception ex) {}
        }
        if (n == 0) {
            owner.startOption(DesktopVisualizerActivity.REQUEST_APP, owner.actHistory);
            return;
        }
        if (n == 1) {
            // Starts the clip picker for request 106 and also passes the same intent and code to
            // actHistory when one is present.
            final Intent intent = new Intent();
            intent.setClass(owner, ClipPickerActivity.class);
            owner.startActivityForResult(intent, DesktopVisualizerActivity.REQUEST_CLIP);
            final DesktopVisualizerActivity activity = owner;
            if (activity.actHistory != null) {
                activity.actHistory.launch(activity, intent, DesktopVisualizerActivity.REQUEST_CLIP);
            }
            return;
        }
        if (n == 2) {
            final DesktopVisualizerActivity activity = owner;
            final ActivityResultTracker actHistory = owner.actHistory;
            // The shortcut picker shows an icon and a title, and result 103 returns to
            // DesktopVisualizerActivity.
            final Intent intent2 = new Intent("android.intent.action.CREATE_SHORTCUT");
            // A missing banner ad counts as not ready.
            final boolean adReady = activity.bannerAd == null ? false : activity.bannerAd.isEnabled();
            final ActivityLauncher launcher = new ActivityLauncher(activity, adReady, actHistory);
            launcher.actionBarIcon = R.drawable.zaa0016_02_select_other;
            launcher.startPicker(activity.getString(R.string.a001_selother), intent2, DesktopVisualizerActivity.REQUEST_OTHER_PICK, new Intent(activity, DesktopVisualizerActivity.class));
            return;
        }
        if (n != 3) {
            return;
        }
        // Feeds a successful result for request 105 straight into onActivityResult with an
        // empty-activity intent, without launching anything, then refreshes the views.
        final Intent intent3 = new Intent();
        intent3.setClass(owner.getApplicationContext(), ComponentRefs.emptyActivity);
        owner.onActivityResult(DesktopVisualizerActivity.REQUEST_APP, Activity.RESULT_OK, intent3);
        final DesktopVisualizerActivity activity = owner;
        if (activity.actHistory != null) {
            activity.actHistory.launch(activity, intent3, DesktopVisualizerActivity.REQUEST_APP);
        }
        owner.refreshViews();
    }
}
