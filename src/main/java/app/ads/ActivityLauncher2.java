package app.ads;

import android.app.Activity;
import android.content.Intent;

/**
 * Told of each activity started for a result, with the intent and request code it was started with.
 */
public interface ActivityLauncher2 {
    /**
     * Called only after startActivityForResult returned without ActivityNotFoundException.
     */
    void launch(Activity activity, Intent intent, int requestCode);
}
