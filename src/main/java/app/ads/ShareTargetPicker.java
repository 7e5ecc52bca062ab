/*
 * Dialog click handler that turns the tapped entry of targets into an intent copy, a label and an
 * icon and passes them to listener. Both targets and listener are public and must be set before
 * clicks arrive, with which used as the list index. Static helpers build intents: addTextTargets
 * dispatches a text/plain send item, toIntent turns an Intent or Uri into an intent, and castTo
 * casts without throwing.
 */
package app.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.List;

import jp.co.telrotia.android.app.dskvzr.ClipPickerActivity;

public final class ShareTargetPicker implements DialogInterface.OnClickListener {

    public interface TargetChosenListener {

        void onTargetChosen(Intent intent, String label, Drawable drawable);
    }

    /**
     * Obtained from the platform's navigator for the activity at construction.
     */
    public final PlacementResult<String, ?> clip;
    private final PackageManager packageManager;
    public final Drawable defaultIcon;
    public final Resources resources;
    public final AppContextHolder activityRef;
    public TargetChosenListener listener;
    public List<ActivityItem> targets;

    public ShareTargetPicker(ClipPickerActivity activity) {
        this.clip = PlatformFactory.getPlatform().getNavigator(activity);
        this.packageManager = activity.getPackageManager();
        this.defaultIcon = this.packageManager.getDefaultActivityIcon();
        this.resources = activity.getResources();
        this.activityRef = new AppContextHolder(activity);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // With no listener set the click is ignored.
        if (this.listener == null) {
            return;
        }
        // Any exception, such as a null targets list or an out-of-range which, is swallowed and
        // the click does nothing.
        try {
            ActivityItem item = this.targets.get(which);
            Intent intent = item.intent;
            Context context = this.activityRef.get();
            // Label order: the intent's EXTRA_SUBJECT, then the item's stored subject extra, then
            // its stored title extra, then the item's loaded label.
            String title = intent.getStringExtra(Intent.EXTRA_SUBJECT);

            // fall back to the stored subject, then to the stored title
            if (title == null) {
                if (item.extras == null) {
                    title = null;
                } else {
                    title = item.extras.getString("jp.co.telrotia.android.app.dskvzr.subject");
                }
            }
            if (title == null) {
                if (item.extras == null) {
                    title = null;
                } else {
                    title = item.extras.getString("jp.co.telrotia.android.app.dskvzr.title");
                }
            }

            CharSequence label = title != null ? title : item.loadLabel(context);
            // The icon is passed only while cachedIcon still points to the very same object as
            // icon; otherwise the listener receives null.
            boolean hasCachedIcon = item.cachedIcon != null && item.cachedIcon.get() == item.icon;
            Drawable icon = hasCachedIcon ? item.icon : null;

            // Working on a copy keeps item.intent and its private extras intact for later clicks.
            Intent outputIntent = new Intent(intent);
            outputIntent.removeExtra("jp.co.telrotia.android.app.dskvzr.subject");
            outputIntent.removeExtra("jp.co.telrotia.android.app.dskvzr.title");

            this.listener.onTargetChosen(outputIntent, label == null ? null : label.toString(), icon);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns null instead of throwing ClassCastException when obj is not an instance of type,
     * including when obj is null.
     */
    public static <T> T castTo(Class<? extends T> type, Object obj) {
        return type.isInstance(obj) ? type.cast(obj) : null;
    }

    /**
     * Offers the apps that take the text itself (ACTION_SEND, text/plain).
     */
    public static void addTextTargets(IntentDispatcher collector, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        collector.dispatch(new ActivityItem(intent));
    }

    /**
     * An Intent source is returned as is; a Uri becomes an ACTION_VIEW intent, typed only when
     * mimeType is non-null; anything else yields null.
     */
    public static Intent toIntent(String mimeType, Object source) {
        Intent intent = castTo(Intent.class, source);
        if (intent == null) {
            Uri uri = castTo(Uri.class, source);
            if (uri != null) {
                intent = new Intent(Intent.ACTION_VIEW);
                if (mimeType == null) {
                    intent.setData(uri);
                } else {
                    intent.setDataAndType(uri, mimeType);
                }
            }
        }
        return intent;
    }
}
