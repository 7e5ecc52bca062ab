/*
 * Reads the url parameter and reports an open error when it is missing. Web links go straight to
 * the in-app browser, and other schemes are resolved against installed apps first; canHandle
 * accepts every ad type.
 */
package app.ads;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.adsdk.sdk.mraid.MraidBrowser;

import java.util.HashMap;
import java.util.List;

/* Opens a non-http URL in a matching app when one exists, otherwise opens the URL in the in-app browser */
final class OpenUrlAction extends AbstractTransition {

    OpenUrlAction(final HashMap map, final ActionHost host) {
        super(map, host);
    }

    @Override
    final void execute() {
        String url = getParam("url");

        if(url == null) {
            host.reportError(AdErrors.Action.OPEN, "Url can not be null.");

            return;
        }

        AdController3 controller = host.controller;
        // Only these two prefixes count as web links, so they never reach the installed-app
        // lookup; a tel: URL is not one of them and is resolved first.
        boolean isSpecialized = (url.startsWith("http://") || url.startsWith("https://"));

        if(!isSpecialized){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            PackageManager packageManager = controller.context.getPackageManager();
            // Flags of 0 ask for every matching activity; an empty list means no app handles the
            // scheme, so control falls through to the browser.
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);

            boolean isIntentSafe = list.size() > 0;

            if (isIntentSafe) {
                // Open url in a different activity.
                Intent intentDifferentTask = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK lets the activity start in its own task, outside the caller's.
                intentDifferentTask.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AdController3.launch(controller.view.getContext(), intentDifferentTask);
                return;
            }
        }

        Intent intent = new Intent(controller.context, MraidBrowser.class);

        intent.putExtra("extra_url", url);
        // Set because the browser is started from controller.context rather than the view's
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        controller.context.startActivity(intent);
    }

    @Override
    protected final boolean canHandle(final ActionHost.AdType type) {
        return true;
    }

}
