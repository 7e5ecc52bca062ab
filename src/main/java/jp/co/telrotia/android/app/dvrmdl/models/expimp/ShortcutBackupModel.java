/*
 * Holds one shortcut's backup: its intent, label and two options, an encode flag and a vibration
 * type. setupJson stores the options as an encoded Bundle string under one key, and restore
 * decodes them with the same compat settings. getWidgetConfig turns the model into a
 * WidgetConfigStore that carries label, intent and vibration.
 */
package jp.co.telrotia.android.app.dvrmdl.models.expimp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import jp.co.telrotia.android.app.dskvzr.WidgetConfigStore;

import app.ads.IntentFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ショートカットのバックアップ設定をもつモデル.
 */
final class ShortcutBackupModel extends SingleBackupModel {

    /**
     * Key of the encoded option Bundle in the backup JSON; the other two keys are used only inside
     * that Bundle.
     */
    private static final String KEY_CONFIG = "scfg";
    private static final String KEY_ENCODE = "se";
    private static final String KEY_VIBRATION = "sv";

    private Intent intent;
    private String label;
    private boolean encode;
    private int vibration;
    private Bitmap shortcutIcon;

    @Override
    public final Intent getIntent() {
        return intent;
    }

    public final void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final boolean isEncode() {
        return encode;
    }

    public final void setEncode(boolean encode) {
        this.encode = encode;
    }

    public final int getVibration() {
        return vibration;
    }

    /**
     * The superclass image wins; otherwise a mutable ARGB_8888 copy of the shortcut icon is
     * returned, so callers can draw on it without changing the stored bitmap.
     */
    @Override
    public final Bitmap getImageBitmap() {
        Bitmap bitmap = super.getImageBitmap();
        if (bitmap != null) {
            return bitmap;
        }
        if (shortcutIcon != null) {
            return shortcutIcon.copy(Bitmap.Config.ARGB_8888, true);
        }
        return null;
    }

    public final void setVibration(int vibration) {
        this.vibration = vibration;
    }

    /**
     * Options are written only when encode is true: encode true with vibration 3 stores both,
     * vibration 0 stores only the flag, and encode false writes no config key at all.
     */
    @Override
    protected final void setupJson(JSONObject json) throws JSONException {

        Bundle extras = new Bundle();
        if (encode) {
            extras.putBoolean(KEY_ENCODE, encode);
            if (vibration != 0) {
                extras.putInt(KEY_VIBRATION, vibration);
            }
        }

        if (extras.size() <= 0) {
            return;
        }

        String bundleJson = IntentFactory.encodeBundle(compat.getSettings(), extras);
        json.put(KEY_CONFIG, bundleJson);
    }

    @Override
    public final boolean isWidget() {
        return false;
    }

    @Override
    public final void setEncodeOption(View view) {
        if (view instanceof CheckBox) {
            ((CheckBox)view).setChecked(encode);
        }
    }

    @Override
    public final boolean canApply(JSONObject store) {
        if (store == null) {
            return false;
        }
        return store.optString(KEY_CONFIG) != null;
    }

    /**
     * Intent and label are always replaced; encode and vibration change only when the config key
     * is present and otherwise keep their previous values.
     */
    @Override
    protected final void restore(Intent intent, String label, JSONObject store) {

        this.intent = intent;
        this.label = label;

        String configS = store.optString(KEY_CONFIG, null);
        if (configS != null) {
            Bundle config = IntentFactory.decodeBundle(Bundle.class, compat.getSettings(), configS);
            encode = config.getBoolean(KEY_ENCODE, false);
            vibration = config.getInt(KEY_VIBRATION, 0);
        }
    }

    /**
     * The encode flag is not carried into the returned store.
     */
    @Override
    public final WidgetConfigStore getWidgetConfig() {
        WidgetConfigStore sc = new WidgetConfigStore(label, getIntent(), null);
        sc.setVibrationType(vibration);
        return sc;
    }
}
