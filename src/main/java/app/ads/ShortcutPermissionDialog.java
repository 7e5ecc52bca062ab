/*
 * Supplies the entries, labels, footer and dispatch for a BadgeConfigDialog of shortcut targets.
 * queryEntries merges what pendingIntent and each constructor intent resolve to, keeping one entry
 * per package. ACTION_MAIN entries are home activities and get a marked label and a footer view.
 * When one is picked, dispatchIntent either retargets the first constructor intent at that home
 * app's package and broadcasts it, or, for a receiver, checks the receiver's declared permission.
 * When that permission is denied, a warning dialog sends the broadcast from its buttons.
 * Broadcasts from dispatchIntent go through IntentUtils.wrapShortcut; those from the warning
 * dialogs and onFinish do not.
 */
package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import jp.co.telrotia.android.app.dskvzr.DesktopVisualizerActivity;
import jp.co.telrotia.android.app.dskvzr.R;

public final class ShortcutPermissionDialog extends BadgeConfigDialog {
    /**
     * When true, onFinish sends pendingIntent itself and tells the listener, instead of running
     * the parent's onFinish.
     */
    private final boolean dialogMode;
    /**
     * The candidate intents. The first one is also the template copied and retargeted when a home
     * app is chosen, so that path needs at least one.
     */
    private final Intent[] intents;

    /**
     * A listener of this subtype hears about the chosen home-activity intent before the retargeted
     * broadcast goes out.
     */
    public interface SentListener extends BroadcastListener {
        void onBroadcast(Intent intent);
    }

    /**
     * Reads the package from activityInfo when present, otherwise from serviceInfo, so an entry
     * with neither throws NullPointerException.
     */
    private static String packageOf(ResolveEntry resolveEntry) {
        return resolveEntry.resolveInfo.activityInfo == null ? resolveEntry.resolveInfo.serviceInfo.applicationInfo.packageName :
                resolveEntry.resolveInfo.activityInfo.applicationInfo.packageName;
    }

    public ShortcutPermissionDialog(DesktopVisualizerActivity activity, Host host, boolean dialogMode, Intent... intents) {
        super(activity, host, 0, intents);
        this.dialogMode = dialogMode;
        this.intents = intents;
    }

    @Override
    protected final List<ResolveEntry> queryEntries(PackageManager packageManager) {
        List<ResolveEntry> entries = new ArrayList();
        // pendingIntent's entries come first and are all kept; only the later intents are filtered
        // by package. For example, if pendingIntent resolves to packages A and B and intents[0] to
        // B and C, the list is A, B, C, with B's entry coming from pendingIntent.
        entries.addAll(toEntries(queryInfos(packageManager, this.pendingIntent), this.pendingIntent));
        HashSet seenPackages = new HashSet();


        for (ResolveEntry resolveEntry : entries) {
            seenPackages.add(packageOf(resolveEntry));
        }
        Intent[] intents = this.intents;
        int length = intents.length;
        for (int i = 0; i < length; i++) {
            Intent intent = intents[i];
            for (ResolveEntry resolveEntry : toEntries(queryInfos(packageManager, intent), intent)) {
                String packageName = packageOf(resolveEntry);
                if (!seenPackages.contains(packageName)) {
                    seenPackages.add(packageName);
                    entries.add(resolveEntry);
                }
            }
        }
        return entries;
    }

    @Override
    protected final List<ResolveInfo> queryInfos(PackageManager packageManager, Intent intent) {
        // ACTION_MAIN intents resolve to activities such as home screens; any other action
        // resolves to broadcast receivers.
        if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            return packageManager.queryIntentActivities(intent, 0);
        }
        return packageManager.queryBroadcastReceivers(intent, 0);
    }

    @Override
    protected final boolean dispatchIntent(DialogInterface dialogInterface, Intent intent) {
        Context context = getContext();
        if (context == null) {
            return true;
        }
        if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            // Works on a copy, so setPackage never changes the stored intents[0].
            Intent targetIntent = new Intent(this.intents[0]);

            ComponentName component = intent.getComponent();
            // A home entry without a component gives no package to target, so nothing is sent.
            if (component == null) {
                return false;
            }

            try {
                // setPackage is called through reflection. Any exception there returns false
                // before the listener is told or anything is broadcast.
                Intent.class.getMethod("setPackage", new Class[]{String.class}).invoke(targetIntent, new Object[]{component.getPackageName()});
            } catch (Exception e) {
                return false;
            }
            // The listener gets the chosen home intent, not the retargeted copy that is broadcast.
            if (this.listener instanceof SentListener) {
                ((SentListener) this.listener).onBroadcast(intent);
            }
            // With a null fallback component, wrapShortcut can rewrite only when the copied intent
            // names its own component.
            context.sendBroadcast(IntentUtils.wrapShortcut(getContext(), targetIntent, null));
            return true;
        }
        // A receiver target is broadcast at once unless showPermissionDialog returned true. In
        // that case the dialog's buttons send it, or, if the context was gone, nothing is sent.
        boolean showPermissionDialog = showPermissionDialog(intent);
        if (!showPermissionDialog) {
            context.sendBroadcast(IntentUtils.wrapShortcut(getContext(), intent, null));
        }
        return !showPermissionDialog;
    }

    @Override
    protected final void setupFooter(AlertDialog.Builder builder, List<ShortcutItem> list) {
        super.setupFooter(builder, list);
        Context context = getContext();
        if (context != null) {
            for (ShortcutItem shortcutItem : list) {
                if (Intent.ACTION_MAIN.equals(shortcutItem.intent.getAction())) {
                    builder.setView(LayoutInflater.from(context).inflate(R.layout.i026_home_footer, null));
                    return;
                }
            }
        }
    }

    @Override
    protected final CharSequence decorateLabel(CharSequence charSequence, Intent intent) {
        Context context = getContext();
        if (Intent.ACTION_MAIN.equals(intent.getAction()) && context != null) {
            return charSequence+ context.getString(R.string.a001_dyn_mark);
        }
        return super.decorateLabel(charSequence, intent);
    }

    /**
     * Returns true when a dialog was shown, or when the context went away mid-check. The first
     * receiver only decides which permission is checked.
     */
    private boolean showPermissionDialog(final Intent intent) {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        // Only receivers are queried, because dispatchIntent calls this only for actions other
        // than ACTION_MAIN. With no receivers there is nothing to check, so the caller broadcasts
        // at once.
        List receivers = packageManager.queryBroadcastReceivers(intent, 0);
        if (receivers == null || receivers.size() <= 0) {
            return false;
        }
        final ResolveInfo resolveInfo = (ResolveInfo) receivers.get(0);
        // Receiver results carry activityInfo; serviceInfo is the fallback source of the required
        // permission.
        final String permission = resolveInfo.activityInfo != null ? resolveInfo.activityInfo.permission : resolveInfo.serviceInfo.permission;
        // With no permission required, the state stays granted and no dialog is shown.
        int permissionState = permission == null ? PackageManager.PERMISSION_GRANTED
                : context.checkCallingOrSelfPermission(permission);
        // After a denial from checkCallingOrSelfPermission, the app's own package is checked again
        // through PackageManager. An exception there leaves the state denied.
        if (permissionState == PackageManager.PERMISSION_DENIED) {
            try {
                permissionState = packageManager.checkPermission(permission, context.getPackageName());
            } catch (Exception e) {
            }
        }
        // Only a permission still denied after both checks leads to a dialog.
        if (permissionState != PackageManager.PERMISSION_DENIED) {
            return false;
        }
        final Context context2;

        // The launcher shortcut permission gets a message with an extra option that opens a link
        // from resources. Any other permission gets a yes/no prompt.
        if ("com.android.launcher.permission.INSTALL_SHORTCUT".equals(permission)) {
            // The context is read again. If it is gone, true is returned and nothing is broadcast,
            // since the caller then skips its own broadcast.
            context2 = getContext();
            if (context2 == null) {
                return true;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context2);
            builder.setTitle(R.string.zaa0006_title);
            // The message resource takes another string resource as its format argument.
            builder.setMessage(context2.getString(R.string.zaa0006_message2, new Object[]{context2.getString(R.string.a001_mesg_unrelyable)}));
            // One listener serves both buttons. The neutral button, added only for an Activity
            // context, opens the link before the broadcast.
            final DialogInterface.OnClickListener moreListener = new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialogInterface, int which) {
                    // In either case the chosen intent is still broadcast afterwards.
                    if (which == DialogInterface.BUTTON_NEUTRAL && (context2 instanceof Activity)) {
                        // This intent is a new ACTION_VIEW intent that shadows the parameter only
                        // inside this block. The broadcast below sends the parameter.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(context2.getString(R.string.extlinks_sccreation)));
                        Activity activity = (Activity) context2;
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // If no activity takes the link directly, a chooser for the same
                            // intent is started instead.
                            Intent chooser = Intent.createChooser(intent, null);
                            if (chooser != null) {
                                activity.startActivity(chooser);
                            }
                        }
                    }
                    context2.sendBroadcast(intent);
                    if (ShortcutPermissionDialog.this.listener != null) {
                        ShortcutPermissionDialog.this.listener.onSelected(intent);
                    }
                }
            };
            builder.setPositiveButton(android.R.string.ok, moreListener);
            if (context2 instanceof Activity) {
                builder.setNeutralButton(R.string.button_more, moreListener);
            }
            // Not cancelable, so the dialog closes only through a button, and every button leads
            // to the broadcast.
            builder.setCancelable(false);
            builder.create().show();
            return true;
        } else {
            context2 = getContext();
            if (context2 == null) {
                return true;
            }
            AlertDialog.Builder builder2 = new AlertDialog.Builder(context2);
            builder2.setTitle(R.string.zaa0006_title);
            builder2.setMessage(R.string.zaa0006_message);
            final DialogInterface.OnClickListener answerListener = new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    // Only the positive button writes the denial to the crash reporter; both
                    // buttons then send the broadcast.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        String packageName;
                        String className;
                        // The package and class in the report come from activityInfo when present,
                        // otherwise from serviceInfo, as for the permission.
                        if (resolveInfo.activityInfo != null) {
                            packageName = resolveInfo.activityInfo.packageName;
                        } else {
                            packageName = resolveInfo.serviceInfo.packageName;
                        }
                        if (resolveInfo.activityInfo != null) {
                            className = resolveInfo.activityInfo.name;
                        } else {
                            className = resolveInfo.serviceInfo.name;
                        }
                        CrashReporter2 reporter = CrashReporter2.getInstalled();
                        // The label stays empty if loading fails, so the report is still written.
                        CharSequence label = "";
                        try {
                            label = resolveInfo.loadLabel(context2.getPackageManager());
                        } catch (Throwable ignored) {
                        }
                        if (reporter != null) {
                            // The report text has the form "Permission denied: <permission>,
                            // <package>/<class> [<label>]" and is filed under the current thread's
                            // name. Errors while writing it are ignored.
                            Throwable securityException = new SecurityException("Permission denied: " + permission + ", " + packageName + "/" + className + " [" + label + "]");
                            String name = Thread.currentThread().getName();
                            try {
                                reporter.writeReport(name, securityException);
                            } catch (Exception e) {
                            }
                        }
                    }
                    context2.sendBroadcast(intent);
                    if (ShortcutPermissionDialog.this.listener != null) {
                        ShortcutPermissionDialog.this.listener.onSelected(intent);
                    }
                }
            };
            // Yes and No share answerListener, and only the which value tells them apart.
            builder2.setPositiveButton(android.R.string.yes, answerListener);
            builder2.setNegativeButton(android.R.string.no, answerListener);
            builder2.setCancelable(false);
            builder2.create().show();
        }
        return true;
    }

    @Override
    public final void onFinish(String text) {
        if (this.dialogMode) {
            try {
                Context context = getContext();
                if (context != null) {
                    context.sendBroadcast(this.pendingIntent);
                }
            } finally {
                if (listener != null) {
                    listener.onSelected(pendingIntent);
                }
            }
            return;
        }
        super.onFinish(text);
    }
}
