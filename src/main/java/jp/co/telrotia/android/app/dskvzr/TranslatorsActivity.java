/*
 * Shows a preference screen loaded from XML and points the translate entry at an external link, so
 * tapping it opens that link in a viewer. The activity attaches itself to the platform object on
 * start and closes with a cancel result when that object claims a menu item.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import app.ads.PlatformFactory;

public class TranslatorsActivity extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.a015_preftrans);

        final String translateLink = getString(R.string.extlinks_translate);
        final String screenKey = getString(R.string.pkey_screen_translate);
        if ((translateLink == null) || (screenKey == null)) {
          return;
        }
        final Intent intent =
            new Intent(Intent.ACTION_VIEW, Uri.parse(translateLink));
        findPreference(screenKey).setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PlatformFactory.getPlatform().attach(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu ids the platform does not claim fall through to the default handling.
        if ((item != null) && PlatformFactory.getPlatform().handleMenuItem(item.getItemId())) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
