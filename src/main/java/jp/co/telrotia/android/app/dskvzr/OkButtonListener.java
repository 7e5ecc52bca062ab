/*
 * Produces the activity's result when OK is pressed, in one of three modes. Widget configuration
 * saves the config and returns the widget id. Shortcut-create mode returns a wrapped shortcut
 * intent. Otherwise, an install-shortcut intent is offered through a home-selection dialog. The
 * button stays disabled during the work; the finally block tries to save a backup, then either
 * re-enables the button or finishes.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.ads.BackgroundWorker;
import app.ads.DeviceCapabilities;
import app.ads.Host;
import app.ads.IconUtils;
import app.ads.IntentFactory;
import app.ads.IntentUtils;
import app.ads.PlatformFactory;
import app.ads.ShortcutIntents;
import app.ads.ShortcutPermissionDialog;

final class OkButtonListener implements View.OnClickListener {
    final DesktopVisualizerActivity activity;

    OkButtonListener(DesktopVisualizerActivity a) {
        super();
        this.activity = a;
    }

    @Override
    public final void onClick(View v) {
        DesktopVisualizerActivity target = this.activity;
        boolean keepOpen = false;
        v.setEnabled(false);
        WidgetConfigStore snapshot = null;
        Intent baseIntent = null;
        try {
            // restoreFlag is set only when prepare reports true and is not cleared here.
            if (target.shortcutTarget.prepare(target.getApplicationContext(), target.iconModel)) {
                target.restoreFlag = true;
            }
            // Widget mode returns early, yet finally still runs: it saves the snapshot and, since
            // keepOpen stays false, finishes the activity.
            if (target.isWidgetConfig) {
                snapshot = target.saveWidgetConfig();
                Intent result = new Intent();
                result.putExtra("appWidgetId", target.widgetId);
                target.setResult(Activity.RESULT_OK, result);
                return;
            }

            // Two intents are built, with the flags false and true. baseIntent only feeds the
            // backup; withBadgeBase is the one returned or installed.
            baseIntent = IconUtils.fixShortcutIntent(target, target.buildShortcutResultIntent(false));
            Intent withBadgeBase = IconUtils.fixShortcutIntent(target, target.buildShortcutResultIntent(true));
            Intent innerIntent = (Intent) withBadgeBase.getParcelableExtra("android.intent.extra.shortcut.INTENT");

            // With the bridge checked, the inner launch intent is wrapped and encoded into the
            // data URI of a relay intent, and the relay replaces the shortcut's INTENT extra.
            if (target.isBridgeChecked()) {
                Intent wrapped = ShortcutIntents.wrapWithBadge(target, innerIntent, target.vibrationType, 0);
                boolean directLaunch = !target.isWidgetConfig;

                String encoded;
                if (wrapped == null) {
                    encoded = null;
                } else {
                    encoded = IntentFactory.encode(PlatformFactory.getPlatform().getSettings(), wrapped);
                }

                // The shortcut launches the bridge activity, which carries the encoded target intent
                Intent relayBase = new Intent("jp.co.telrotia.android.app.dskvzr.action.Main");
                if (encoded != null) {
                    // In the direct-launch form, a currentTimeMillis path segment precedes the
                    // encoded text, so shortcuts created at different moments get different URIs.
                    relayBase.setData(Uri.parse(directLaunch
                            ? "jp.co.telrotia.dvr.bridge://app.example/" + System.currentTimeMillis() + "/" + encoded
                            : "jp.co.telrotia.dvr.bridge://app.example/" + encoded));
                }
                // The flag on the wrapped intent is passed along as the norecent extra.
                relayBase.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                if ((wrapped.getFlags() & Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS) != 0) {
                    relayBase.putExtra("norecent", true);
                }
                relayBase.addCategory("android.intent.category.DEFAULT");
                withBadgeBase.putExtra("android.intent.extra.shortcut.INTENT", relayBase);
            }

            // Shortcut-create mode hands the result to the calling activity through
            // IntentUtils.wrapShortcut. Otherwise, the intent gets the install-shortcut action, is
            // set as the result and is offered in the home picker, with the activity kept open.
            if (target.isShortcutCreate) {
                target.setResult(Activity.RESULT_OK, IntentUtils.wrapShortcut(target, withBadgeBase, target.getCallingActivity()));
            } else {
                withBadgeBase.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                target.setResult(Activity.RESULT_OK, withBadgeBase);
                Intent[] dialogIntents;
                // When lacksBitmapDrawableCtor is true, only the install intent is offered;
                // otherwise a HOME main intent is added as a second choice.
                if (DeviceCapabilities.lacksBitmapDrawableCtor()) {
                    dialogIntents = new Intent[]{withBadgeBase};
                } else {
                    Intent homeIntent = new Intent("android.intent.action.MAIN");
                    homeIntent.addCategory("android.intent.category.HOME");
                    dialogIntents = new Intent[]{withBadgeBase, homeIntent};
                }
                // pkey_bcas_inst_sc defaults to false when absent and is passed to the dialog as
                // its warning flag.
                boolean warnFlag = target.prefs.getBoolean(target.getString(R.string.pkey_bcas_inst_sc), false);
                new ShortcutPermissionDialog(target, new Host(target), warnFlag, dialogIntents)
                        .show(target.getString(R.string.select_home));
                keepOpen = true;
            }
        } catch (OutOfMemoryError e) {
            if (target != null) {
                target.runOnUiThread(new BackgroundWorker.ToastRunnable(target, R.string.a001_cannotdecode, Toast.LENGTH_SHORT));
            }
            keepOpen = true;
        } catch (Exception e2) {
            if (target != null) {
                target.runOnUiThread(new BackgroundWorker.ToastRunnable(target, R.string.msg_failed, Toast.LENGTH_SHORT));
            }
            keepOpen = true;
        } finally {
            // The backup runs on every path: snapshot is null outside widget mode, and baseIntent
            // is null if failure came first. Any throwable is swallowed so the re-enable or finish
            // step still happens.
            try {
                target.saveBackup(snapshot, target.getTargetIntent(), baseIntent);
            } catch (Throwable ignored) {
            }
            if (keepOpen) {
                v.setEnabled(true);
            } else {
                target.finish();
            }
        }
    }
}
