/*
 * Holds the settings for one file pick: the launching activity, the result listener, whether a
 * choice may be remembered, and the preference key used for it. It can also build an intent for an
 * external file browser, and it defines a holder for the picked file.
 */
package app.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

import jp.co.telrotia.android.app.dskvzr.DesktopVisualizerActivity;
import jp.co.telrotia.android.app.dskvzr.R;

/**
 * Picker用設定ホルダ
 */
public final class PickerConfig {
    public final ActivityLauncher2 listener;
    public final boolean useBuiltinPicker;
    public final boolean rememberable;
    public final Activity activity;
    public final String prefKey;

    /**
     * Flags start at zero, and intents stays null until a caller sets it after construction.
     */
    public int pickerFlags = 0;

    public Intent[] intents;

    public PickerConfig(final DesktopVisualizerActivity activity,
                 final ActivityResultTracker listener, boolean rememberable) {
        this.activity = activity;
        this.listener = listener;
        this.prefKey = activity.getString(R.string.pkey_picker);
        this.rememberable = rememberable;

        // The built-in-picker flag is read only once, here, from the default shared preferences,
        // and is false when unset. Later preference changes do not reach an existing instance.
        this.useBuiltinPicker = PreferenceManager.getDefaultSharedPreferences(
                activity).getBoolean(
                activity.getString(R.string.pkey_use_builtin_picker2), false);
    }

    /**
     * AndExplorer でファイルを選択する Intent を作る
     *
     * @return 作成した Intent、失敗したときは null
     */
    public static Intent createExplorerIntent() {
        // The intent is ACTION_PICK on the external storage root, with a directory MIME type
        // specific to one file browser. Any exception while building it makes the method return
        // null, so callers must check the result.
        Intent retval = null;
        try {
            (retval = new Intent(Intent.ACTION_PICK)).setDataAndType(Uri
                    .fromFile(Environment.getExternalStorageDirectory()),
                    "vnd.android.cursor.dir/lysesoft.andexplorer.file");
        } catch (Exception e) {
            retval = null;
        }
        return retval;
    }

    /**
     * 選択されたファイルとその表示名
     */
    public static final class PickedFile {
        /**
         * Both fields start as null and are filled in by whoever records the pick.
         */
        public File file;
        public String displayName;
    }
}
