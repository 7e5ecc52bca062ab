/*
 * Answers a widget-id request from the host. It first sets RESULT_CANCELED. Then, if the widget's
 * provider is enabled and no config exists for the id, it writes a placeholder config and updates
 * that widget. The placeholder's intent is a configure intent for DesktopVisualizerActivity marked
 * "initial", the shape isWidgetConfigIntent recognises. The result becomes RESULT_OK only when
 * this step finishes without an exception, and the activity always finishes without showing a
 * screen.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.Toast;

import app.ads.BackgroundWorker;
import app.ads.WidgetAppState;
import app.ads.WidgetHelper;
import app.ads.WidgetProviders;
import app.ads.WidgetStore;
import app.ads.PlatformFactory;

public class NewWidgetActivity extends Activity {

    @Override
    protected void onCreate( Bundle savedState ) {
        super.onCreate(savedState);

        Intent request = getIntent();
        // INVALID_APPWIDGET_ID is used when the extra is absent, and the response echoes whatever
        // id was read.
        int widgetId = request.getIntExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID );
        Intent response = new Intent( request );
        response.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId );
        // Set first, so every early finish, whether for a disabled widget or an exception, reports
        // cancel with the id.
        setResult( RESULT_CANCELED, response );

        // finish does not return, so the method returns explicitly for a disabled widget.
        if ( !isWidgetEnabled( widgetId ) ) {
            if ( this != null ) {
                // The disabled-widget toast is posted through runOnUiThread.
                runOnUiThread( new BackgroundWorker.ToastRunnable( this, R.string.zaa0011_disabled, Toast.LENGTH_SHORT ) );
            }
            finish();
            return;
        }

        boolean resultOk = false;

        try {
            WidgetAppState appState = WidgetStore.createConfigManager( getApplicationContext() );

            boolean configCreated = false;
            // Locks on this activity while checking for and saving the config, so within this
            // instance the check and the save are not interleaved.
            synchronized ( this ) {
                if ( WidgetConfigStore.getConfigFileIfExists( getApplicationContext(), appState, widgetId ) == null ) {
                    Intent intent = new Intent( AppWidgetManager.ACTION_APPWIDGET_CONFIGURE );
                    intent.setClass( this, DesktopVisualizerActivity.class );
                    intent.putExtra( "initial", true );
                    intent.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId );

                    // The placeholder uses an empty label, the configure intent above, this
                    // package and the conf drawable.
                    WidgetConfigStore tmpConfig = new WidgetConfigStore(
                        "",
                        intent,
                        getPackageName(),
                        R.drawable.zaa0008_conf,
                        null
                    );
                    try {
                        // Source bounds are read from the launching intent; if this fails, the
                        // placeholder is saved without them.
                        Rect sourceBounds = PlatformFactory.getPlatform()
                            .getSourceBounds( getIntent() );

                        tmpConfig.setSourceBounds( sourceBounds );
                    }
                    catch ( Exception ignored ) {
                        // ignore on unsupported platforms
                    }
                    // Saved for this widget id.
                    tmpConfig.save( this, appState, widgetId, false );
                    configCreated = true;
                }
            }

            // An already existing config is left untouched.
            if ( configCreated ) {
                WidgetHelper widgetHelper = new WidgetHelper();
                // Runs the widget update for this id only, once its config has just been created.
                WidgetProviders.updateWidget(
                    this,
                    appState,
                    null,
                    widgetId,
                    AppWidgetManager.getInstance( this ),
                    null,
                    widgetHelper
                );

                // The return value is not used.
                appState.getWidgetId( getApplicationContext(), (Intent) null );
            }
            // Also reached when a config already existed, so the host still gets RESULT_OK.
            resultOk = true;
        }
        catch ( Exception ignored ) {
            // ignore
        }
        if ( resultOk ) {
            setResult( RESULT_OK, response );
        }
        finish();
    }

    /**
     * A widget counts as enabled if its provider is explicitly enabled, or if it is in the default
     * state and its receiver is enabled in the manifest. An unknown id, an explicit disable or any
     * exception gives false.
     */
    private boolean isWidgetEnabled( int widgetId ) {
        try {
            AppWidgetManager mgr = AppWidgetManager.getInstance( this );

            AppWidgetProviderInfo info = mgr.getAppWidgetInfo( widgetId );

            if ( info == null ) {
                return false;
            }

            PackageManager pm = getPackageManager();

            int setting = pm.getComponentEnabledSetting( info.provider );

            if ( setting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT ) {
                // GET_DISABLED_COMPONENTS lets a disabled receiver still be found, so its manifest
                // enabled flag can be read.
                ActivityInfo targetInfo = pm.getReceiverInfo( info.provider, PackageManager.GET_DISABLED_COMPONENTS );

                if ( targetInfo == null ) {
                    return false;
                }
                return targetInfo.enabled;
            }
            return setting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        }
        catch ( Exception ignored ) {
            // ignore.
        }
        return false;
    }


    /**
     * True only when the intent has an explicit component naming DesktopVisualizerActivity, the
     * configure action and initial=true, which is the shape built in onCreate. A null intent or a
     * missing component gives false.
     */
    static boolean isWidgetConfigIntent( Intent intent ) {
        if ( intent == null ) {
            return false;
        }

        ComponentName componentName = intent.getComponent();

        if ( componentName == null ) {
            return false;
        }

        return AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.equals(intent.getAction())
               && intent.getBooleanExtra("initial", false)
               && DesktopVisualizerActivity.class.getName().equals(componentName.getClassName())
        ;
    }
}
