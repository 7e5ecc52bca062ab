/*
 * Dispatches the three badge buttons by view id. Picking opens BadgeConfigDialog, and its
 * selection reaches pendingBadgeIntent through BadgePickedListener. Clearing resets the badge
 * fields in place. Reconfiguring relaunches a copy of the stored config intent.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import app.ads.BadgeConfigDialog;

/**
 * Badge buttons: pick a badge, clear the badge, or reconfigure the current one, all with request
 * code REQUEST_BADGE.
 */
final class BadgeButtonsListener implements View.OnClickListener {
    final DesktopVisualizerActivity activity;

    BadgeButtonsListener(DesktopVisualizerActivity a) {
        super();
        this.activity = a;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.a001_btn_badge) {
            DesktopVisualizerActivity target = this.activity;
            Intent it = new Intent("jp.co.telrotia.android.app.dskvzr.BADGE_CONFIG");

            // The pick path and the reconfigure path both send the widget id with a sub id fixed
            // at 0.
            it.putExtra("appWidgetId", target.widgetId);

            it.putExtra("appWidgetSubId", 0);

            // When a shortcut intent exists, its nested shortcut INTENT extra is forwarded as the
            // standard INTENT extra; without one, that extra is left off.
            Intent intent = target.shortcutTarget.getShortcutIntent();
            if (intent != null) {
                Parcelable obj = intent.getParcelableExtra("android.intent.extra.shortcut.INTENT");
                it.putExtra("android.intent.extra.INTENT", obj);
            }

            BadgeConfigDialog dialog = new BadgeConfigDialog(target, new BadgePickedListener(target), DesktopVisualizerActivity.REQUEST_BADGE, it);
            dialog.forceShow = true;
            dialog.show(target.getString(R.string.a0019_title_badge));
            return;
        }

        if (id == R.id.a001_btn_clearbadge) {
            // All three badge fields are reset together, then the badge and the button states are
            // refreshed from them.
            this.activity.badgeIntent = null;
            this.activity.badgeConfigIntent = null;
            this.activity.badgeIsService = false;
            this.activity.refreshBadge();
            this.activity.updateBadgeButtons();
            return;
        }

        if (id == R.id.a001_btn_reconfigure) {
            DesktopVisualizerActivity target = this.activity;
            // Reconfigure needs a stored config intent; without one, the click does nothing.
            if (target.badgeConfigIntent == null) return;

            // The copy gets its action overridden, so badgeConfigIntent itself keeps its original
            // action.
            Intent it = new Intent(target.badgeConfigIntent);
            it.setAction("jp.co.telrotia.android.app.dskvzr.BADGE_CONFIG");
            it.putExtra("appWidgetId", target.widgetId);
            it.putExtra("appWidgetSubId", 0);

            // The current badge intent and its service flag are added as extras only when a badge
            // is set.
            if (target.badgeIntent != null) {
                it.putExtra("olddata", target.badgeIsService);
                it.putExtra("android.intent.extra.INTENT", target.badgeIntent);
            }

            try {
                // pendingBadgeIntent is set before launching. If the direct launch throws, the
                // same intent is retried through a chooser titled with the badge string, and that
                // second launch is not wrapped in a try.
                target.pendingBadgeIntent = it;
                target.startActivityForResult(it, DesktopVisualizerActivity.REQUEST_BADGE);
            } catch (Exception e) {
                String title = target.getString(R.string.a0019_title_badge);
                Intent chooser = Intent.createChooser(it, title);
                target.startActivityForResult(chooser, DesktopVisualizerActivity.REQUEST_BADGE);
            }
        }
    }
}
