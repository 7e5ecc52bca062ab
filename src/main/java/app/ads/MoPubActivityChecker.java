/*
 * Checks that each MoPub activity in ACTIVITIES resolves as an Intent in the given context. For a
 * debuggable app it shows a long toast when any does not resolve. The names of the missing classes
 * are then passed to logMissingActivities.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.mopub.common.MoPubBrowser;
import com.mopub.mobileads.MoPubActivity;
import com.mopub.mobileads.MraidActivity;
import com.mopub.mobileads.MraidVideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public final class MoPubActivityChecker {
	private static final List<Class<? extends Activity>> ACTIVITIES;
	
	private static final List<Class<? extends Activity>> BROWSER_ACTIVITIES; static {
		ACTIVITIES = new ArrayList<Class<? extends Activity>>(4);
		ACTIVITIES.add(MoPubActivity.class);
		ACTIVITIES.add(MraidActivity.class);
		ACTIVITIES.add(MraidVideoPlayerActivity.class);
		ACTIVITIES.add(MoPubBrowser.class);

		BROWSER_ACTIVITIES = new ArrayList<Class<? extends Activity>>(1);
		BROWSER_ACTIVITIES.add(MoPubBrowser.class);
	}

    public static void verifyActivities(Context context) {
        List<Class<? extends Activity>> activitiesToVerify = ACTIVITIES;
        // A null context returns before any check, so nothing is shown or logged.
        if (context == null) return;
        ArrayList<String> missingActivities = new ArrayList<String>();
        for (Class<? extends Activity> clazz : activitiesToVerify) {
            Intent intent = new Intent(context, clazz);
            // IntentResolver decides whether the intent resolves; each unresolved class's full
            // name is kept.
            if (!IntentResolver.canResolve(context, intent)) {
                missingActivities.add(clazz.getName());
            }
        }

        if (!missingActivities.isEmpty()) {
            // The toast appears only when StringUtils.isDebuggable accepts the application flags;
            // a missing ApplicationInfo counts as not debuggable.
            boolean debuggable = (context == null) || context == null || context.getApplicationInfo() == null ? false :
                ((
                jp.co.telrotia.biicommon.util.StringUtils.isDebuggable((context).getApplicationInfo().flags)));
            if (debuggable) {
                String text = "ERROR: YOUR MOPUB INTEGRATION IS INCOMPLETE.\nCheck logcat and update your AndroidManifest.xml with the correct activities.";
                Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
                // FILL_HORIZONTAL stretches the toast across the screen width.
                toast.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
                toast.show();
            }
            logMissingActivities(missingActivities);
        }
    }
    
    private static void logMissingActivities(ArrayList<String> missingActivities) {
        for (String activityName : missingActivities) {
        }
    }
}
