/*
 * Adds a remembered default to the multi-intent chooser. preCreate puts a footer view with a
 * checkbox under the dialog list. When the user picks an entry with the box checked, the chosen
 * activity is stored as a "package/class" string in the default shared preferences under the given
 * key; picking with it unchecked removes that entry. On later queries, a stored string that
 * matches a candidate cuts the list to that one entry, which makes the base class launch it
 * without showing the dialog.
 */
package jp.co.telrotia.android.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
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
 * ファイルピッカーセレクターです。
 */
public class FilePickerSelector extends MultiIntentSelector {

    private final SharedPreferences prefs;
    private final String key;

    public FilePickerSelector(final Activity context,
            final FinishCallback callback, final int requestCode,
            final String key, final Intent... intents) {
        super(context, callback, requestCode, intents);
        this.key = key;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected void preCreate(final AlertDialog.Builder builder) {
        // The literal "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        final LayoutInflater inflator = (LayoutInflater) context
                .getSystemService("layout_inflater");
        // The footer must contain R.id.i013_default_check, because onSelection looks up the
        // checkbox by that id on the dialog.
        final View v = inflator.inflate(R.layout.i013_chooser_footer, null);
        builder.setView(v);
    }

    @Override
    protected List<ResolveResult> onQueryIntent(final PackageManager manager) {
        final List<ResolveResult> ret = super.onQueryIntent(manager);
        // With no key, or no stored value (null or empty), the full merged list from the
        // superclass is returned unchanged.
        final String def = ((key == null) || (prefs == null)) ? null : prefs
                .getString(key, null);
        if ((def == null) || (def.length() < 1)) {
            return ret;
        }
        final int defLen = def.length();
        for (final ResolveResult r : ret) {
            final String pname = r.info.activityInfo.packageName;
            final String name = r.info.activityInfo.name;
            // The stored value must equal package + one separator character + class. Example:
            // package "a.b" and class "a.b.C" give 3 + 1 + 5 = 9; "a.b/a.b.C" has length 9, starts
            // with "a.b" and ends with "a.b.C", so it hits. Only the first matching candidate is
            // kept.
            if (((pname.length() + 1 + name.length()) == defLen)
                    && def.startsWith(pname) && def.endsWith(name)) {
                // ヒット。。。
                final List<ResolveResult> v = new ArrayList<ResolveResult>();
                v.add(r);
                return v;
            }
        }
        return ret;
    }

    @Override
    protected void onSelection(final DialogInterface dialog, final Intent intent) {
        // On the single-candidate path the base class passes a null dialog, which is not a Dialog,
        // so the stored default stays as it is.
        if (dialog instanceof Dialog) {
            final Dialog view = (Dialog) dialog;
            final View c = view.findViewById(R.id.i013_default_check);
            if (c instanceof CheckBox) {
                final CheckBox check = (CheckBox) c;
                this.storeDefault(intent, check.isChecked());
            }
        }
        // The preference is written before super starts the activity with startActivityForResult.
        super.onSelection(dialog, intent);
    }

    private void storeDefault(final Intent intent, final boolean state) {
        if ((this.key == null) || (this.prefs == null)) {
            return;
        }
        // An unchecked box clears the default, so the next call shows the full list again.
        if (!state) {
            // プリファレンスから削除
            final SharedPreferences.Editor e = this.prefs.edit();
            e.remove(this.key);
            e.commit();
        } else {
            // プリファレンスに保存。
            final ComponentName cn = intent.getComponent();
            final String pname = cn == null ? null : cn.getPackageName();
            final String name = cn == null ? null : cn.getClassName();
            if ((pname == null) || (name == null)) {
                return;
            }
            final SharedPreferences.Editor e = this.prefs.edit();
            // This "package/class" form is what onQueryIntent matches by length, prefix and
            // suffix.
            e.putString(this.key, pname + "/" + name);
            e.commit();
        }
    }
}
