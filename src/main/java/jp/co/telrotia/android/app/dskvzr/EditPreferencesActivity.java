/*
 * Builds the settings screen from an XML resource, then adjusts it to the device. Items the
 * platform cannot support are disabled, ad-related items are removed when any PAB is enabled, and
 * the bitmap-size summary is filled in. Two PreferenceDependency objects are built only when their
 * feature applies. They are bound in onResume and unbound in onStop, so they follow the screen's
 * visible lifetime. migrateDefaults is a static helper that writes missing defaults for two keys,
 * and only on devices with source-bounds support.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.view.MenuItem;
import android.widget.EditText;

import app.ads.AdSetup;
import app.ads.BadgeFlags;
import app.ads.DeviceCapabilities;
import app.ads.PlatformFactory;
import app.ads.PreferenceAction;
import app.ads.PreferenceDependency;
import app.ads.PreferenceOperator;
import app.ads.WidgetStore;

public class EditPreferencesActivity extends PreferenceActivity {
    /**
     * Non-null only when per-quality is supported. It links the per-quality key to the
     * use-source-bounds key with OR and the default action.
     */
    private PreferenceDependency perQualityPref;
    /**
     * Non-null only when no PAB is enabled. Its action sets the aau item's enabled state and
     * summary.
     */
    private PreferenceDependency aauPref;

    @Override
    protected void onCreate( Bundle bundle ) {
        super.onCreate(bundle);
        // Read once, before the screen is adjusted. It decides both the removals below and whether
        // aauPref is created.
        boolean hasPab = AdSetup.isAnyPabEnabled( this, null );

        addPreferencesFromResource( R.xml.a015_preferences );

        {
            // Disabled up front. In this class, only the action inside aauPref can enable it
            // again.
            final Preference pref = findPreference( getString(R.string.pkey_aau) );
            if ( pref != null ) {
                pref.setEnabled( false );
            }
        }

        if ( hasPab ) {
            // With a PAB enabled, the aau and ad-policy items are removed from the "other"
            // category. If that key is not a PreferenceCategory, nothing is removed.
            final Preference pref = findPreference( getString(R.string.pkey_category_other) );
            if ( pref instanceof PreferenceCategory ) {
                PreferenceCategory category = (PreferenceCategory) pref;
                Preference itemAau = findPreference( getString(R.string.pkey_aau) );
                Preference itemPab = findPreference( getString(R.string.pkey_screen_ad_policy) );
                if ( itemAau != null ) {
                    category.removePreference( itemAau );
                }
                if ( itemPab != null ) {
                    category.removePreference( itemPab );
                }
            }
        }

        // Stays false when the bitmap drawable constructor is missing, so per-quality is disabled
        // further down as well.
        boolean perQualitySupported = false;
        // Without that constructor, the text colour, label background colour, large screenshot and
        // bold label items are all disabled.
        if ( DeviceCapabilities.lacksBitmapDrawableCtor() ) {
            final Preference preferenceColor = findPreference( getString(R.string.pkey_text_color) );
            if ( preferenceColor != null ) {
                preferenceColor.setEnabled( false );
            }
            final Preference preferenceLabelColor = findPreference( getString(R.string.pkey_labelbg_color) );
            if ( preferenceLabelColor != null ) {
                preferenceLabelColor.setEnabled( false );
            }
            final Preference preferenceLargeSs = findPreference( getString(R.string.pkey_large_ss) );
            if ( preferenceLargeSs != null ) {
                preferenceLargeSs.setEnabled( false );
            }
            final Preference preferenceBold = findPreference( getString(R.string.pkey_label_bold) );
            if ( preferenceBold != null ) {
                preferenceBold.setEnabled( false );
            }
        }
        else {
            perQualitySupported = PlatformFactory.getPlatform()
                .isPreferencesReady( this );
        }
        // The avoid-temporary option is available only where a bitmap region decoder exists.
        if ( !DeviceCapabilities.hasBitmapRegionDecoder() ) {
            final Preference preference = findPreference( getString(R.string.pkey_avoid_temporary) );
            if ( preference != null ) {
                preference.setEnabled( false );
            }
        }

        if ( !WidgetStore.isSenseSupported( getApplicationContext() ) ) {
            final Preference preference = findPreference( getString(R.string.pkey_enable_sense_hack) );
            if ( preference != null ) {
                preference.setEnabled( false );
            }
        }

        {
            // If the size the platform reports equals the fixed size, the small-icon setting
            // cannot change the size shown in the summary below, so the setting is disabled.
            final int fixedLauncherIconSize = getResources().getDimensionPixelSize( R.dimen.fixed_launcher_icon_size );
            final int launcherIconSize = getResources().getDimensionPixelSize( R.dimen.launcher_icon_size );
            if ( fixedLauncherIconSize == PlatformFactory.getPlatform()
                            .getLauncherIconSize( this, launcherIconSize )
            ) {
                final Preference preference = findPreference( getString(R.string.pkey_small_shortcut_icon) );
                if ( preference != null ) preference.setEnabled( false );
            }
        }

        if ( !perQualitySupported ) {
            final Preference preference = findPreference( getString(R.string.pkey_per_quality) );
            if ( preference != null ) {
                preference.setEnabled( false );
            }
        }
        else {
            // The per-quality key OR-depends on the use-source-bounds key and uses the default
            // action.
            perQualityPref = new PreferenceDependency(
                PreferenceOperator.OR,
                PreferenceAction.DEFAULT,
                R.string.pkey_per_quality,
                new int[] { R.string.pkey_use_source_bounds }
            );
        }

        // Use-source-bounds is disabled on devices without source-bounds support.
        if ( !DeviceCapabilities.hasSourceBounds() ) {
            final Preference preference = findPreference( getString(R.string.pkey_use_source_bounds) );
            if ( preference != null ) {
                preference.setEnabled( false );
            }
        }

        if ( !hasPab ) {
            // The summary follows the state: enabled shows the hidden-ad text, disabled shows the
            // to-hide text. The item depends on its own key.
            PreferenceAction action = new PreferenceAction() {
                @Override
                public final boolean applyDependency( Preference pref, boolean enabled, Preference t ) {
                    pref.setEnabled( enabled );
                    pref.setSummary( enabled
                                     ? R.string.zaa0005_sum_hidden_ad
                                     : R.string.zaa0005_sum_to_hide_ad );
                    return true;
                }
            };
            aauPref = new PreferenceDependency(
                PreferenceOperator.OR,
                action,
                R.string.pkey_aau,
                new int[] { R.string.pkey_aau }
            );
        }

        {
            Preference preference = findPreference( getString(R.string.pkey_sc_bmp_fsize) );
            if ( preference != null ) {
                try {
                    // Limits input to three characters. If the item is not an EditTextPreference,
                    // the cast throws and the limit is skipped.
                    InputFilter[] filters = { new InputFilter.LengthFilter( 3 ) };
                    EditTextPreference editTextPref = (EditTextPreference) preference;
                    EditText editText = editTextPref.getEditText();
                    editText.setFilters( filters );
                }
                catch ( Exception ignored ) {
                    // ignore
                }
                int iconSize;
                // Same size choice as the small-icon check above: the fixed size when the
                // small-icon setting is on, otherwise the platform's launcher icon size.
                if ( PreferenceManager.getDefaultSharedPreferences( this ).getBoolean(
                        getResources().getString( R.string.pkey_small_shortcut_icon ),
                        false
                    )
                ) {
                    iconSize = getResources().getDimensionPixelSize( R.dimen.fixed_launcher_icon_size );
                }
                else {
                    iconSize = PlatformFactory.getPlatform()
                        .getLauncherIconSize(
                            this,
                            getResources().getDimensionPixelSize( R.dimen.launcher_icon_size )
                        );
                }
                // round down to an even size
                iconSize &= ~1;
                // The summary shows the even size; for example, a size of 73 px is shown as 72.
                preference.setSummary( getString( R.string.zaa0005_sum_sc_bmp_fsize, iconSize ) );
            }
        }

        // The cache-list key must exist in the XML, because the result is used without a null
        // check. The listener clears the app cache when this setting is turned off.
        findPreference( getString(R.string.pkey_cache_applist) )
            .setOnPreferenceChangeListener( new AppCacheChangeListener( this ) );
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Bound on every resume and unbound in onStop. The null checks cover the cases where a
        // dependency was not created.
        if ( perQualityPref != null ) {
            perQualityPref.bind( this );
        }
        if ( aauPref != null ) {
            aauPref.bind( this );
        }
    }

    @Override
    protected void onStop() {
        if ( perQualityPref != null ) {
            perQualityPref.unbind();
        }
        if ( aauPref != null ) {
            aauPref.unbind();
        }
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attached on every start, before the user can interact with the screen.
        PlatformFactory.getPlatform().attach( this );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        if ( item != null ) {
            int itemId = item.getItemId();
            // When the platform handles the menu item, the screen closes with RESULT_CANCELED.
            // Otherwise the default handling runs.
            if ( PlatformFactory.getPlatform()
                    .handleMenuItem( itemId )
            ) {
                setResult( RESULT_CANCELED );
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected( item );
    }

    public static boolean supportsSourceBounds() {
        return DeviceCapabilities.hasSourceBounds();
    }

    /**
     * Writes only keys that are not stored yet, and only on devices with source bounds. Values the
     * user already has are never overwritten.
     */
    static void migrateDefaults( DesktopVisualizerActivity context, SharedPreferences prefs ) {
        if ( !DeviceCapabilities.hasSourceBounds() ) return;
        BadgeFlags futureCheck = new BadgeFlags();
        String pkeyUseSourceBounds = context.getString( R.string.pkey_use_source_bounds );
        String pkeyMaxSize = context.getString( R.string.pkey_max_size );
        // Bit 1 marks a missing use-source-bounds key and bit 2 a missing max-size key. When both
        // keys exist, the bits are 0 and nothing is written.
        futureCheck.bits |= prefs.contains( pkeyUseSourceBounds ) ? 0 : 1;
        futureCheck.bits |= prefs.contains( pkeyMaxSize ) ? 0 : 2;
        if ( (futureCheck.bits & 3) == 0 ) return;
        SharedPreferences.Editor editor = prefs.edit();
        if ( (futureCheck.bits & 1) != 0 ) {
            editor.putBoolean( pkeyUseSourceBounds, true );
        }
        if ( (futureCheck.bits & 2) != 0 ) {
            // Stored as a string: 69 below 320 dpi, and 126 at 320 dpi or more.
            int defaultMaxSize = (PlatformFactory.getPlatform().getScreenDpi( context ) < 320) ? 69 : 126;
            editor.putString( pkeyMaxSize, Integer.toString(defaultMaxSize) );
        }
        // commit writes synchronously, so the defaults are in place before the caller goes on.
        editor.commit();
    }
}
