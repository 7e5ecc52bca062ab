/*
 * Records which widget ids are active in a private preferences file, with a prefix on each key so
 * several stores can share the one file. Each id is stored as the key prefix + "_id_" + id set to
 * true. A separate existence flag for the prefix is written by every edit and read by isNew.
 * Static helpers tag an Intent as a manual update.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class WidgetIdStore {
    private static final String PREF_NAME = "widgetId";
    private static final String EXTRA_MANUAL = "manual";
    private static final String KEY = "_id_";

    private static final String KEY_EXISTENCE = "__existence__";

    private final SharedPreferences prefs;
    private final String prefix;

    public static void setManualUpdate(Intent intent) {
        if (intent != null) {
            intent.putExtra(EXTRA_MANUAL, true);
        }
    }

    public static boolean isManualUpdate(Intent intent) {
        return (intent != null) && intent.getBooleanExtra(EXTRA_MANUAL, false);
    }

    public WidgetIdStore(Context context, String prefix) {
        this.prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        this.prefix = prefix;
    }

    /**
     * For example, prefix "a" and id 12 give the key "a_id_12".
     */
    private String key(int id) {
        return this.prefix + KEY + id;
    }

    /**
     * Every write path goes through here, so even clear or removeIds with nothing to remove sets
     * the existence flag and makes isNew false afterward.
     */
    private SharedPreferences.Editor startEdit() {
        final String key = this.prefix + KEY_EXISTENCE;
        final boolean exist = this.prefs.getBoolean(key, false);
        final SharedPreferences.Editor editor = this.prefs.edit();
        if (!exist) {
            editor.putBoolean(key, true);
        }
        return editor;
    }

    public boolean isNew() {
        return !this.prefs.getBoolean(this.prefix + KEY_EXISTENCE, false);
    }

    /**
     * Removes every key that starts with prefix + "_id_" and keeps the existence flag, so isNew
     * stays false.
     */
    public void clear() {
        final SharedPreferences.Editor editor = startEdit();
        final String check = this.prefix + KEY;
        for (String key : this.prefs.getAll().keySet()) {
            if (key.startsWith(check)) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    /**
     * A null array throws NullPointerException in the loop, before any commit.
     */
    public void storeIds(int[] ids) {
        final SharedPreferences.Editor editor = startEdit();
        for (int id : ids) {
            final String key = key(id);
            editor.putBoolean(key, true);
        }
        editor.commit();
    }

    public void removeIds(int[] ids) {
        final SharedPreferences.Editor editor = startEdit();
        for (int id : ids) {
            final String key = key(id);
            editor.remove(key);
        }
        editor.commit();
    }

    /**
     * An id that was never stored or has been removed reads as false.
     */
    public boolean isActive(int id) {
        final String key = key(id);
        return this.prefs.getBoolean(key, false);
    }

}
