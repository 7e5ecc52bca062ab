/*
 * Turns a launch intent into the intent that should really be started. A shortcut extra wins: the
 * badge is updated, an optional short vibration plays, and the shortcut is prepared by the
 * platform while keeping its own flags. Otherwise the last path segment of the data URI names a
 * target that IntentFactory resolves; targets pointing back at the bridge activity are resolved
 * again recursively. Any failure falls back to returning the source intent.
 */
package app.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;

public final class ShortcutIntentResolver {
    /**
     * Returns null if either intent is null, and otherwise returns a prepared shortcut, a resolved
     * intent, or the source unchanged.
     */
    public static Intent resolveIntent(Context context, Intent source, Intent next) {
        if (source == null || next == null)
            return null;

        // Shortcut intent
        try {
            Intent shortcut = source.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            if (shortcut != null) {
                if (source != null) {
                    // Update the badge
                    ShortcutIntents.updateBadge(context, source);

                    // Vibrate as necessary
                    if (source.getBooleanExtra("vibration", false)) {
                        try {
                            boolean vibrate = true;
                            if (source.getBooleanExtra("follow_system", false)) {
                                vibrate = Settings.System.getInt(context.getContentResolver(),
                                        Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) != 0;
                            }
                            if (vibrate) {
                                Vibrator vibrator = (Vibrator) context
                                        .getSystemService(Context.VIBRATOR_SERVICE);
                                vibrator.vibrate(35L);
                            }
                        } catch (Throwable ignore) {
                        }
                    }
                }
                // Prepare the shortcut flags
                int originalFlags = shortcut.getFlags();
                PlatformFactory.getPlatform().prepareIntent(shortcut, next);
                shortcut.setFlags(originalFlags);
                shortcut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return shortcut;
            }
            // Without a shortcut, the badge is still updated before the URI path runs; an
            // exception here also falls through to that path.
            ShortcutIntents.updateBadge(context, source);
        } catch (Exception ignore) {
        }

        // URI query
        Uri uri = source.getData();
        // Without data, or without a last path segment, the source is returned as is.
        if (uri == null)
            return source;
        String query = uri.getLastPathSegment();
        if (query == null)
            return source;

        // Redirect with alternate intent
        try {
            // Resolve as explicit intent
            Intent intent;
            intent = IntentFactory.create(PlatformFactory.getPlatform().getSettings(), query);

            ComponentName bridgeRef = new ComponentName(context, ComponentRefs.bridgeActivity);
            // A target that is the bridge activity itself is resolved again with the new intent as
            // the source.
            if (bridgeRef.equals(intent.getComponent())) {
                // Redirect to self
                return resolveIntent(context, intent, next);
            }

            // Prepare the intent with our predefined configuration
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PlatformFactory.getPlatform().prepareIntent(intent, next);
            // Unless the source has "norecent" set, the exclude-from-recents flag is cleared after
            // preparation, so the target appears in recents.
            if (!source.getBooleanExtra("norecent", false)) {
                intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            }
            return intent;
        } catch (Exception e) {
        }
        // Reached when resolving or preparing the URI target throws; the caller then gets the
        // original intent back.
        return source;
    }
}
