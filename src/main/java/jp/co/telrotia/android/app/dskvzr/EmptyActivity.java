/*
 * Activity that finishes inside onCreate, so starting it shows no screen and returns at once.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.app.Activity;
import android.os.Bundle;

public class EmptyActivity extends Activity {
    @Override
    protected void onCreate( Bundle savedState ) {
        super.onCreate( savedState );
        finish();
    }
}
