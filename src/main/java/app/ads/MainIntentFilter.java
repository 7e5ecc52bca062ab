/*
 * Rejects main-launcher intents by returning null, which leaves the tracker with no result when
 * the chain ends on null.
 */
package app.ads;

import android.app.Activity;
import android.content.Intent;

public final class MainIntentFilter implements ActivityResultTracker.Preprocessor {
    @Override
    public final Intent process(Activity activity, Intent intent, ActivityResultTracker.ProcessingContext processor) {
        return WidgetProviders.isMainIntent(intent) ? null : intent;
    }
}
