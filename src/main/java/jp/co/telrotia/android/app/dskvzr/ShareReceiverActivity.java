/*
 * Dialog activity that receives a shared intent, finds which activities can take it and asks the
 * user to confirm. createDialog wraps the launching intent in a ShareChooserDialog and fills its
 * item list once through an IntentDispatcher. It offers OK only when items were found. The chooser
 * receives the button and cancel events and reports back through onResult or onFailure, and both
 * of these close the activity.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.util.ArrayList;

import app.ads.ActionLabelResolver;
import app.ads.ActivityItem;
import app.ads.BaseDialogActivity;
import app.ads.ComponentFilter;
import app.ads.DrawableTagger;
import app.ads.IntentDispatcher;
import app.ads.PackageFilter;
import app.ads.ResultCallback2;
import app.ads.ShareChooserDialog;
import app.ads.TelLinkExpander;

/**
 * 共有用ダイアログユーティリティ<br />
 */
public class ShareReceiverActivity extends BaseDialogActivity implements ResultCallback2<Boolean> {



    @Override
    public final void onResult(final Boolean result) {

        try {
            // Only an explicit TRUE shows the saved toast; null or false closes silently, and
            // finish runs in every case.
            if (result == null || !result.booleanValue()) {
                // when not successful
            } else {
                Toast.makeText(this, R.string.a0016_saved, Toast.LENGTH_SHORT).show();
            }
        } finally {
            finish();
        }
    }

    @Override
    public final void onFailure(final IllegalStateException ex) {
        try {
            // The exception's message is shown as it is before the activity closes.
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            finish();
        }
    }

    @Override
    public Dialog createDialog() {
        final ShareChooserDialog chooser = new ShareChooserDialog(getIntent(), this, this);

        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.pkey_share_send), false)) {
            // Setting bit 2 forces the second, component-cleared pass below to run even when the
            // bit-1 pass already found targets.
            chooser.pendingQueue.bits |= 2;
        }

        // The chooser's component is set to this activity and handed to every ComponentFilter
        // built below.
        chooser.component = new ComponentName(this, getClass());

        final Object contextObj = chooser.activityRef.get();
        final Context context = contextObj != null && Activity.class.isInstance(contextObj)
                ? Activity.class.cast(contextObj) : null;
        // If the chooser's activity reference no longer yields an Activity, no dialog is created.
        if (context == null) {
            return null;
        }

        final Object activityObj = chooser.activityRef.get();
        final Activity activity = activityObj != null && Activity.class.isInstance(activityObj)
                ? Activity.class.cast(activityObj) : null;
        // Targets are collected only once; a chooser that already holds items goes straight to
        // building the dialog.
        if (activity != null && chooser.items == null) {
            final Drawable defaultIcon = activity.getPackageManager().getDefaultActivityIcon();
            final Resources resources = activity.getResources();
            final IntentDispatcher targets = new IntentDispatcher();
            targets.results = new ArrayList<>();
            targets.counter.set(0);
            targets.postFilters = new IntentDispatcher.Filter2[]{new ComponentFilter(chooser.component),
                    new ActionLabelResolver(activity),
                    new DrawableTagger(resources.getString(R.string.a0016_select_on_launch), defaultIcon)};
            // When bit 1 is set, the shared intent first goes through TelLinkExpander and
            // PackageFilter(true). The filters are then reset so they do not apply to the next
            // pass, while postFilters stay in place for both passes.
            if ((chooser.pendingQueue.bits & 1) != 0) {
                targets.filters = new IntentDispatcher.Filter2[]{new TelLinkExpander(),
                        new PackageFilter(activity.getPackageManager(), true)};
                ShareChooserDialog.handleSharedIntent(targets, chooser.intent);
                targets.filters = new IntentDispatcher.Filter2[0];
            }
            // Matches a copy of the intent with its component cleared, so it is not bound to one
            // explicit target. This runs when bit 2 is set, or when the first pass left results
            // empty or null.
            if ((chooser.pendingQueue.bits & 2) != 0 || (targets.results == null ? 0 : targets.results.size()) <= 0) {
                final Intent intent = new Intent(chooser.intent);
                intent.setComponent(null);
                final ActivityItem item = new ActivityItem(intent, null, defaultIcon);
                targets.filters = new IntentDispatcher.Filter2[]{new PackageFilter(activity.getPackageManager(), false)};
                targets.dispatch(item, new ComponentFilter(chooser.component));
            }
            chooser.items = targets.prepareResults(activity);
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.a0016_target_title);
        final String desc;
        // With items, the info icon and an OK button wired to the chooser are shown; with none,
        // only the alert icon and an explanation appear, so the user can only cancel.
        if (chooser.items != null && chooser.items.size() > 0) {
            builder.setIcon(android.R.drawable.ic_dialog_info);
            desc = context.getString(R.string.a0016_share_desc_ok, context.getString(android.R.string.ok));
            builder.setPositiveButton(android.R.string.ok, chooser);
        } else {
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            desc = context.getString(R.string.a0016_share_desc_none);
        }
        builder.setMessage(context.getString(R.string.a0016_share_desc, context.getString(R.string.a0016_target_title),
                context.getString(R.string.a001_clipboard), desc));
        builder.setCancelable(true);
        // Back-button cancel and the negative button both report to the chooser.
        builder.setOnCancelListener(chooser);
        builder.setNegativeButton(android.R.string.cancel, chooser);
        return builder.create();
    }
}
