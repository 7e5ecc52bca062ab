/*
 * Shows one of four alert dialogs, chosen by the errorType extra, and acts on the button pressed.
 * createErrorIntent builds the launching intent and can carry a retry intent in EXTRA_INTENT. The
 * default type re-launches that intent on OK, after isLaunchable checks it. Type 2 only closes,
 * type 3 can broadcast to WidgetRefresher, and type 4 can open the accessibility settings. Every
 * onClick path ends in finish.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;

import app.ads.BaseDialogActivity;

public class ErrorActivity extends BaseDialogActivity implements DialogInterface.OnClickListener {
    /**
     * 1 selects the default dialog. Any value other than 2, 3 or 4 also falls through to the
     * default.
     */
    private int errorType = 1;

    public static Intent createErrorIntent( Context context, int errorType, Intent retryIntent ) {
        Intent intent = new Intent();
        intent.setClass( context, ErrorActivity.class );
        intent.putExtra( "errorType", errorType );
        // Keeps the error screen out of the recent-tasks list.
        intent.addFlags( Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS );
        // Without a retry intent, OK in the default dialog only closes the screen.
        if ( retryIntent != null ) {
            intent.putExtra( Intent.EXTRA_INTENT, retryIntent );
        }
        return intent;
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate( Bundle savedState ) {
        super.onCreate( savedState );
        // A missing extra gives type 1.
        errorType = getIntent().getIntExtra( "errorType", 1 );
    }

    @Override
    public Dialog createDialog( ) {
        // Type 2: a single neutral OK button, and the dialog cannot be cancelled.
        if ( errorType == 2 ) {
            AlertDialog.Builder builder = new AlertDialog.Builder( this );
            builder.setNeutralButton( getString( android.R.string.ok ), this );
            builder.setIcon( android.R.drawable.ic_dialog_alert );
            builder.setCancelable( false );
            builder.setTitle( R.string.error_title );
            builder.setMessage( R.string.noconfig_mesg );
            return builder.create();
        }
        if ( errorType == 3 ) {
            Intent intent = getIntent();
            // createErrorIntent does not set this extra; a caller adds it to switch to the retry
            // title and message.
            boolean retry = intent.getBooleanExtra( "retry", false );
            AlertDialog.Builder builder = new AlertDialog.Builder( this );
            builder.setIcon( android.R.drawable.ic_dialog_alert );
            int titleId = R.string.a001_wloadfail_dlg_title;
            int messageId = R.string.a001_wloadfail_dlg_mesg;
            if ( retry ) {
                titleId = R.string.a001_wloadretry_dlg_title;
                messageId = R.string.a001_wloadretry_dlg_mesg;
            }
            builder.setTitle( titleId );
            builder.setMessage( messageId );
            builder.setOnCancelListener( this );
            builder.setPositiveButton( android.R.string.yes, this );
            builder.setNegativeButton( android.R.string.no, this );
            return builder.create();
        }
        if ( errorType == 4 ) {
            AlertDialog.Builder builder = new AlertDialog.Builder( this );
            builder.setIcon( android.R.drawable.ic_dialog_alert );
            int titleId = R.string.a001_accessibility_dlg_title;
            int messageId = R.string.a001_accessibility_dlg_mesg;
            builder.setTitle( titleId );
            builder.setMessage( messageId );
            builder.setOnCancelListener( this );
            builder.setPositiveButton( android.R.string.yes, this );
            builder.setNegativeButton( android.R.string.no, this );
            return builder.create();
        }
        // Default dialog for type 1 and any unknown type: OK re-launches the stored intent and
        // Cancel closes. The back key cannot dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setPositiveButton( getString( android.R.string.ok ), this );
        builder.setNegativeButton( getString( android.R.string.cancel ), this );
        builder.setIcon( android.R.drawable.ic_dialog_alert );
        builder.setCancelable( false );
        builder.setTitle( R.string.error_title );
        builder.setMessage( R.string.zaa0008_mesg );
        return builder.create();
    }

    @Override
    public void onClick( DialogInterface dialog, int which ) {
        if ( errorType == 2 ) {
            if ( dialog != null ) {
                try {
                    dialog.dismiss();
                }
                catch (Exception ignored) {}
            }
            finish();
            return;
        }
        if ( errorType == 3 ) {
            // Every other button or cancel simply finishes.
            if ( which == DialogInterface.BUTTON_POSITIVE ) {
                // Sends an explicit broadcast to WidgetRefresher in this app.
                Intent intent = new Intent( getApplicationContext(), WidgetRefresher.class );
                sendBroadcast( intent );
            }
            finish();
            return;
        }
        if ( errorType == 4 ) {
            if ( which == DialogInterface.BUTTON_POSITIVE ) {
                // Opens the system accessibility settings screen.
                Intent intent = new Intent( Settings.ACTION_ACCESSIBILITY_SETTINGS );
                intent.addCategory( Intent.CATEGORY_DEFAULT );
                startActivity( intent );
            }
            finish();
            return;
        }
        // The finally block makes the activity finish even if reading or starting the stored
        // intent throws.
        try {
            if ( dialog != null ) {
                try {
                    dialog.dismiss();
                }
                catch (Exception ignored) {}
            }
            if ( which == DialogInterface.BUTTON_POSITIVE ) {
                Intent intent = (Intent) getIntent()
                    .getParcelableExtra( Intent.EXTRA_INTENT );
                // The intent is started only if it passes isLaunchable. If it resolves to nothing,
                // startActivity throws ActivityNotFoundException, which is caught.
                if ( intent != null && isLaunchable( intent ) ) {
                    try {
                        startActivity( intent );
                    }
                    catch ( ActivityNotFoundException ignored ) {
                        // ignore open failure
                    }
                }
            }
        }
        finally {
            finish();
        }
    }

    /**
     * Changes the given intent in place by clearing the URI read and write grant flags, so
     * re-launching it passes no URI permissions. An intent that resolves to no activity returns
     * true.
     */
    private boolean isLaunchable( Intent intent ) {
        intent.setFlags( intent.getFlags()
                         & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION) );
        ActivityInfo info = intent.resolveActivityInfo( getPackageManager(), 0 );
        if ( info == null ) {
            return true;
        }
        // Another package's activity is allowed. This app's own activity is allowed only if it is
        // exported; a non-exported one returns false and is not started.
        return !getPackageName().equals( info.packageName ) || info.exported;
    }
}
