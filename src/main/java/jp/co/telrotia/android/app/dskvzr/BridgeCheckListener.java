/*
 * Reacts to the bridge checkbox. Every toggle refreshes the activity's warnings for the current
 * shortcut target and enables or disables the dependent views to match. Unchecking can
 * additionally open a warning dialog, depending on encodeFlag, backupHelper and stored
 * preferences.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.ads.DontShowAgainDialog;
import app.ads.SettingsChecker;

final class BridgeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final DesktopVisualizerActivity activity;
    /**
     * Views whose enabled state follows the checkbox; null entries are skipped.
     */
    private final View[] views;

    BridgeCheckListener(DesktopVisualizerActivity a, View[] views) {
        super();
        this.activity = a;
        this.views = views;
    }

    @Override
    public final void onCheckedChanged(CompoundButton b, boolean checked) {
        DesktopVisualizerActivity target = this.activity;
        ActivityInfo actInfo = target.shortcutTarget.getActivityInfo();
        Intent shIntent = target.shortcutTarget.getShortcutIntent();
        // These refreshes run on every toggle, checked or not, before any of the early returns
        // below.
        target.updateSdAppWarning(actInfo);
        target.updateExtraWarning(shIntent);
        target.updateDialCheck();
        for (View v : this.views) {
            if (v != null) {
                v.setEnabled(checked);
            }
        }
        if (!checked) {
            // The warning path runs only when the box is unchecked, encodeFlag is false and a
            // backupHelper exists.
            if (!target.encodeFlag.get()) {
                if (target.backupHelper == null) return;

                SettingsChecker backupHelper = target.backupHelper;
                SharedPreferences prefs = target.prefs;
                boolean defaultChecked = prefs.getBoolean(target.getString(R.string.pkey_enc_default), true);
                // The path continues when select(1, 2) returns 1 or the enc default preference is
                // true (true when absent). From there an activity target goes on to the dialog,
                // while a shortcut intent must pass SettingsChecker.canHandle.
                if (backupHelper.select(1, 2) == 1 || defaultChecked) {
                    if (actInfo != null) {
                        // show warning
                    } else if (!SettingsChecker.canHandle(shIntent)) {
                        return;
                    }
                } else {
                    return;
                }
                DontShowAgainDialog dialog = new DontShowAgainDialog(target);
                dialog.init(prefs, R.string.pkey_show_hswrn);
                // No dialog is shown when the don't-show-again state stored under pkey_show_hswrn
                // suppresses it.
                if (dialog.isSuppressed()) return;

                View view = target.findViewById(R.id.bridge_check);
                if ((view instanceof CheckBox)) {
                    // backupHelper.select picks between the home and change warning dialogs; a
                    // result of 0 shows nothing.
                    int id = backupHelper.select(DesktopVisualizerActivity.DIALOG_HOME_WARNING,
                            DesktopVisualizerActivity.DIALOG_CHANGE_WARNING);
                    if (id == 0) return;

                    target.showDialog(id);
                }
            }
            // if encodeFlag true, skip
        }
    }
}
