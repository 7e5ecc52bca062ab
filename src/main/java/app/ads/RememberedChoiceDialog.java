/*
 * Lets the user pick an activity and, through a footer checkbox, remember it as "package/class"
 * under the given key in the default shared preferences. loadEntries narrows the candidate list to
 * the remembered activity when the base results still include it. onItemSelected writes or clears
 * the remembered value before handing the selection to the base dialog. Both steps add nothing
 * when the key or the preferences are null.
 */
package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

import jp.co.telrotia.android.app.dskvzr.R;

/**
 * Activityを選ばせ、選んだものを設定に記憶して次回からはそれだけを候補にするチューザ
 */
public final class RememberedChoiceDialog extends BadgeConfigDialog {
    private final String preferenceKey;
    private final SharedPreferences preferences;

    public RememberedChoiceDialog(Activity context,
                                   BadgeConfigDialog.BroadcastListener caller, int contextProfile,
                                   String preferenceKey, Intent... bundleIntents) {
        super(context, caller, contextProfile, bundleIntents);
        this.preferenceKey = preferenceKey;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected final void setupDialog(AlertDialog.Builder builder, List<BadgeConfigDialog.ShortcutItem> items) {
        final Context context = getHostContext();

        // Without a host context no footer is added, so onItemSelected later finds no checkbox and
        // leaves the stored choice unchanged.
        if (null == context) return;

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View footer = inflater.inflate(R.layout.i013_chooser_footer, null);
        builder.setView(footer);
    }

    @Override
    protected final List<BadgeConfigDialog.ResolveEntry> loadEntries(PackageManager man) {
        final List<BadgeConfigDialog.ResolveEntry> retval = super.loadEntries(man);
        // A null key, missing preferences or no stored value each leave the base entries as they
        // are.
        final String cached = (preferenceKey != null) && (preferences != null) ? preferences.getString(preferenceKey, null) : null;

        if (null == cached) return retval;

        final int cachedLength = cached.length();
        for (BadgeConfigDialog.ResolveEntry entry : retval) {
            final String packageName = entry.resolveInfo.activityInfo.packageName, className = entry.resolveInfo.activityInfo.name;

            // The stored form is the package, one separator and then the class, so the lengths
            // must add up with one extra character. For example, package "a.b" (3) and class
            // "a.b.Main" (8) can only match a stored string of length 12, such as "a.b/a.b.Main".
            // The prefix and suffix checks then confirm both names.
            if (packageName.length() + className.length() + 1 == cachedLength) {
                if (cached.startsWith(packageName) && cached.endsWith(className)) {
                    // Returning a one-element list makes the dialog offer only the remembered
                    // activity. If no entry matches, for example because that app was removed, the
                    // full list is kept.
                    final List<BadgeConfigDialog.ResolveEntry> custom = new ArrayList<BadgeConfigDialog.ResolveEntry>();
                    custom.add(entry);
                    return custom;
                }
            }
        }
        return retval;
    }

    @Override
    protected final boolean onItemSelected(DialogInterface dialog, Intent intent) {
        final View defaultCheck;

        if (dialog instanceof Dialog &&
                (defaultCheck = ((Dialog) dialog).findViewById(R.id.i013_default_check)) instanceof CheckBox) {
            // An unchecked box clears any remembered choice, so picking once without it forgets an
            // earlier default.
            final boolean checked = ((CheckBox) defaultCheck).isChecked();

            if ((preferenceKey != null) && (preferences != null))
                if (!checked) { // 登録された項目をはずす
                    final SharedPreferences.Editor editor = preferences.edit();
                    editor.remove(preferenceKey);
                    editor.commit();
                } else { // 登録対象とする
                    final ComponentName component = intent.getComponent();
                    // An intent without a component stores nothing, which keeps the previous value
                    // even though the box is checked.
                    final String packageName = component ==  null ? null : component.getPackageName(),
                            className = component ==  null ? null : component.getClassName();

                    if ((packageName != null) && (className != null)) {
                        final SharedPreferences.Editor editor = preferences.edit();
                        // The value is written in the same "package/class" form that loadEntries
                        // compares against, and commit writes it synchronously before the dialog
                        // continues.
                        editor.putString(preferenceKey, packageName + "/" + className);
                        editor.commit();
                    }
                }
        }
        // The base handling runs in every case, after the preference update.
        return super.onItemSelected(dialog, intent);
    }
}
