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
import internal.ComponentFilter;
import internal.DefaultFilter;
import app.ads.DrawableTagger;
import internal.PackageFilter;
import app.ads.ResultCallback2;
import app.ads.ShareChooserDialog;
import internal.TargetListBuilder;

/**
 * 共有用ダイアログユーティリティ<br />
 */
public class ShareReceiverActivity extends BaseDialogActivity implements ResultCallback2<Boolean> {



    @Override
    public final void onResult(final Boolean result) {

        try {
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
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            finish();
        }
    }

    @Override
    protected Dialog createDialog() {
        final ShareChooserDialog chooser = new ShareChooserDialog(getIntent(), this, this);

        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.pkey_share_send), false)) {
            chooser.options.flags |= 2;
        }

        chooser.myComponent = new ComponentName(this, getClass());

        final Object contextObj = chooser.host.ref.get();
        final Context context = contextObj != null && Activity.class.isInstance(contextObj)
                ? Activity.class.cast(contextObj) : null;
        if (context == null) {
            return null;
        }

        final Object activityObj = chooser.host.ref.get();
        final Activity activity = activityObj != null && Activity.class.isInstance(activityObj)
                ? Activity.class.cast(activityObj) : null;
        if (activity != null && chooser.items == null) {
            final Drawable defaultIcon = activity.getPackageManager().getDefaultActivityIcon();
            final Resources resources = activity.getResources();
            final TargetListBuilder targets = new TargetListBuilder();
            targets.results = new ArrayList<>();
            targets.counter.set(0);
            targets.baseFilters = new TargetListBuilder.Filter[]{new ComponentFilter(chooser.myComponent),
                    new ActionLabelResolver(activity),
                    new DrawableTagger(resources.getString(R.string.a0016_select_on_launch), defaultIcon)};
            if ((chooser.options.flags & 1) != 0) {
                targets.filters = new TargetListBuilder.Filter[]{new DefaultFilter(),
                        new PackageFilter(activity.getPackageManager(), true)};
                ShareChooserDialog.collectTargets(targets, chooser.sourceIntent);
                targets.filters = new TargetListBuilder.Filter[0];
            }
            if ((chooser.options.flags & 2) != 0 || (targets.results == null ? 0 : targets.results.size()) <= 0) {
                final Intent intent = new Intent(chooser.sourceIntent);
                intent.setComponent(null);
                final ActivityItem item = new ActivityItem(intent, null, defaultIcon);
                targets.filters = new TargetListBuilder.Filter[]{new PackageFilter(activity.getPackageManager(), false)};
                targets.add(item, new ComponentFilter(chooser.myComponent));
            }
            chooser.items = targets.build(activity);
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.a0016_target_title);
        final String desc;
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
        builder.setOnCancelListener(chooser);
        builder.setNegativeButton(android.R.string.cancel, chooser);
        return builder.create();
    }
}
