/*
 * Builds the concrete backup model, either from live objects for export or from stored JSON for
 * import. For export, a widget config selects the widget model, while two intents select the
 * shortcut model, whose label comes from the alternate intent's shortcut-name extra; anything else
 * gives null. For import, the widget model is used when it accepts the JSON, otherwise the
 * shortcut model; the context is set before restoring, and a false result or any exception gives
 * null.
 */
package jp.co.telrotia.android.app.dvrmdl.models.expimp;

import android.content.Context;
import android.content.Intent;

import jp.co.telrotia.android.app.dskvzr.WidgetConfigStore;

import org.json.JSONObject;

public class SingleBackupModelFactory {

    private SingleBackupModelFactory() {}

    public static SingleBackupModel newInstance(final Context context, final WidgetConfigStore widgetConfig, final Intent magicSmartPhone, final Intent altImageIntent, final int vibration, final boolean encode) {
        if(widgetConfig != null) {
            WidgetBackupModel ret = new WidgetBackupModel();
            ret.setContext(context);
            ret.setWidgetConfig(widgetConfig);
            ret.setAltImageIntent(magicSmartPhone);
            return ret;
        }else if(altImageIntent != null && magicSmartPhone != null) {
            ShortcutBackupModel ret = new ShortcutBackupModel();
            ret.setContext(context);
            ret.setLabel(altImageIntent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
            ret.setAltImageIntent(altImageIntent);
            ret.setIntent(magicSmartPhone);
            ret.setVibration(vibration);
            ret.setEncode(encode);
            return ret;
        }else {
            return null;
        }
    }

    public static SingleBackupModel newInstance(final Context context, final JSONObject contents) {
        if(contents == null) {
            return null;
        }

        SingleBackupModel ret;
        ret = new WidgetBackupModel();
        if(!ret.canApply(contents)) {
            ret = new ShortcutBackupModel();
        }
        ret.setContext(context);

        try {
            if(!ret.restoreFromBackup(contents)) {
                return null;
            }
        } catch(Exception e) {
            return null;
        }

        return ret;
    }

}
