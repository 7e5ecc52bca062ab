/*
 * Writes a description into each item's extras that names the item's action, built from the
 * a0016_action_label format. The list it is given is changed in place and returned.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

import jp.co.telrotia.android.app.dskvzr.R;

/**
 * Describes what each item does (open, send, call, SMS) in the description extra the target list
 * shows under the label.
 */
public final class ActionLabelResolver implements IntentDispatcher.Filter2 {

    private final Context context;

    public ActionLabelResolver(Context context) {
        this.context = context;
    }

    @Override
    public final List<ActivityItem> apply(List<ActivityItem> items) {
        for (ActivityItem item : items) {
            Intent intent = item.intent;
            Uri data = intent.getData();
            int action;
            // The checks run in this order and the first match wins. An SMS-typed intent counts as
            // SMS even with a tel: URI, a tel: ACTION_SEND intent counts as a call, and anything
            // else counts as view.
            if ("vnd.android-dir/mms-sms".equals(intent.getType())) {
                action = R.string.a0016_action_sms;
            } else if (data != null && "tel".equals(data.getScheme())) {
                action = R.string.a0016_action_call;
            } else if (Intent.ACTION_SEND.equals(intent.getAction())) {
                action = R.string.a0016_action_send;
            } else {
                action = R.string.a0016_action_view;
            }
            // The chosen action text is formatted into the label string and stored under the
            // description key, replacing any earlier value there.
            item.extras.putString("jp.co.telrotia.android.app.dskvzr.description",
                    context.getString(R.string.a0016_action_label, context.getString(action)));
        }
        return items;
    }
}
