package jp.co.telrotia.android.app.dskvzr;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import app.ads.ActivityLauncher;
import app.ads.ActivityResultTracker;
import app.ads.ComponentRefs;

/**
 * Handles the action chooser; the chosen item index selects a branch, and any index above 3 does
 * nothing.
 */
final class ActionChoiceListener implements DialogInterface.OnClickListener {
    final DesktopVisualizerActivity owner;

    ActionChoiceListener(DesktopVisualizerActivity activity) {
        owner = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The dialog is dismissed before acting, and a failure to dismiss is swallowed so the
        // chosen action still runs.
        if (dialogInterface != null) {
            try {
                dialogInterface.dismiss();
            }
            catch (Exception ex) {}
        }
        if (which == 0) {
            owner.startOption(DesktopVisualizerActivity.REQUEST_APP, owner.actHistory);
            return;
        }
        if (which == 1) {
            // Starts the clip picker and also passes the same intent and request code to
            // actHistory when one is present.
            final Intent intent = new Intent();
            intent.setClass(owner, ClipPickerActivity.class);
            owner.startActivityForResult(intent, DesktopVisualizerActivity.REQUEST_CLIP);
            if (owner.actHistory != null) {
                owner.actHistory.launch(owner, intent, DesktopVisualizerActivity.REQUEST_CLIP);
            }
            return;
        }
        if (which == 2) {
            final DesktopVisualizerActivity activity = owner;
            final ActivityResultTracker actHistory = owner.actHistory;
            // The shortcut picker shows an icon and a title, and its REQUEST_OTHER_PICK result
            // returns to DesktopVisualizerActivity.
            final Intent shortcutIntent = new Intent("android.intent.action.CREATE_SHORTCUT");
            // A missing banner ad counts as not ready.
            final boolean adReady = activity.bannerAd == null ? false : activity.bannerAd.isEnabled();
            final ActivityLauncher launcher = new ActivityLauncher(activity, adReady, actHistory);
            launcher.actionBarIcon = R.drawable.zaa0016_02_select_other;
            launcher.startPicker(activity.getString(R.string.a001_selother), shortcutIntent, DesktopVisualizerActivity.REQUEST_OTHER_PICK, new Intent(activity, DesktopVisualizerActivity.class));
            return;
        }
        if (which != 3) {
            return;
        }
        // Feeds a successful REQUEST_APP result straight into onActivityResult with an
        // empty-activity intent, without launching anything, then refreshes the views.
        final Intent emptyIntent = new Intent();
        emptyIntent.setClass(owner.getApplicationContext(), ComponentRefs.emptyActivity);
        owner.onActivityResult(DesktopVisualizerActivity.REQUEST_APP, Activity.RESULT_OK, emptyIntent);
        if (owner.actHistory != null) {
            owner.actHistory.launch(owner, emptyIntent, DesktopVisualizerActivity.REQUEST_APP);
        }
        owner.refreshViews();
    }
}
