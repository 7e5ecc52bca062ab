/*
 * Rewrites the "ad-enabled" extra of intents aimed at one package so that it matches the
 * impression tracker's current state. All other intents pass through unchanged.
 */
package app.ads;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import app.ImpressionTracker;

public final class AdEnabledPreprocessor implements ActivityResultTracker.Preprocessor {
    private final String packageName;
    private final ImpressionTracker tracker;

    public AdEnabledPreprocessor(String packageName, ImpressionTracker tracker) {
        this.packageName = packageName;
        this.tracker = tracker;
    }

    @Override
    public final Intent process(Activity activity, Intent intent, ActivityResultTracker.ProcessingContext processor) {
        if (intent == null) return null;

        ComponentName component = intent.getComponent();
        Bundle extras = intent.getExtras();
        // Intents without extras, or without the key, are returned as they are, so the extra is
        // only ever overwritten, never added.
        if (extras == null) return intent;

        if (!extras.containsKey("ad-enabled")) return intent;

        // The comparison ignores case. An intent with no component is left as it is.
        if (packageName != null && component != null && packageName.equalsIgnoreCase(component.getPackageName())) {
            // A null tracker counts as disabled.
            boolean enabled = tracker == null ? false : tracker.isEnabled();
            intent.putExtra("ad-enabled", enabled);
        }

        return intent;
    }
}
