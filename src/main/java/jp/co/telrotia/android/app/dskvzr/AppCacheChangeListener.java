/*
 * Listens for a preference change and, when the new value is Boolean false, deletes at a content
 * provider URI ending in "/all". A true value or a non-Boolean value leaves the provider
 * untouched.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.preference.Preference;

final class AppCacheChangeListener implements Preference.OnPreferenceChangeListener {
    final EditPreferencesActivity owner;

    AppCacheChangeListener( EditPreferencesActivity activity ) {
        owner = activity;
    }

    @Override
    public final boolean onPreferenceChange( Preference preference, Object value ) {
        if ( value instanceof Boolean ) {
            if ( !((Boolean) value).booleanValue() ) {
                Context context = owner.getApplicationContext();
                String url = new StringBuilder()
                    .append( "content://" ).append( "jp.co.telrotia.android.app.dvrmdl.appcacheprovider" )
                    .append( "/all" )
                    .toString();
                Uri uri = Uri.parse( url );
                ContentResolver resolver = context.getContentResolver();
                // The selection and its arguments are null, so the provider for this URI decides
                // which rows are removed.
                resolver.delete( uri, null, null );
            }
        }
        // Returning true lets the preference store the new value, whether or not a delete ran.
        return true;
    }
}
