/*
 * Backup model for a widget: the intent and label come from its WidgetConfigStore, and setupJson
 * adds the store's backup bundle under "wcfg". restore rebuilds a new store from the label, the
 * intent and that bundle. It holds the BitmapLoader of the last icon load, so the next load or
 * dispose can recycle that loader's bitmap.
 */
package jp.co.telrotia.android.app.dvrmdl.models.expimp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import java.util.concurrent.atomic.AtomicReference;

import jp.co.telrotia.android.app.dskvzr.WidgetConfigStore;

import app.ads.BitmapLoader;
import app.ads.IntentFactory;

import org.json.JSONObject;

final class WidgetBackupModel extends SingleBackupModel {
    private static final String KEY_CONFIG           = "wcfg";

    /**
     * Holds the loader from the latest getImageBitmap call; its bitmap stays owned by the loader
     * until it is replaced or disposed.
     */
    private final AtomicReference<BitmapLoader> iconBitmapRef          = new AtomicReference<BitmapLoader>();
    private WidgetConfigStore            widgetConfig;

    WidgetBackupModel() {
    }

    @Override
    public final WidgetConfigStore getWidgetConfig() {
        return widgetConfig;
    }

    public final void setWidgetConfig(WidgetConfigStore widgetConfig) {
        this.widgetConfig = widgetConfig;
    }
    /**
     * Gives null until both the widget config and the context are set.
     */
    @Override
    public final Intent getIntent() {
        Context context = getContext();
        if(widgetConfig == null || context == null) {
            return null;
        }
        return widgetConfig.getUserSpecifiedIntent(context);
    }

    /**
     * Recycles the previous load's bitmap, then loads a fresh one from the config and returns the
     * loader's bitmap, not a copy. When the loader is null or a step throws, the base fallback is
     * used.
     */
    @Override
    public final Bitmap getImageBitmap() {
        try {
            BitmapLoader old = iconBitmapRef.getAndSet(null);
            if(old != null) {
                Bitmap b = old.bitmapRef.value.getAndSet(null);
                if(b != null) {
                    b.recycle();
                }
            }
            BitmapLoader loader = widgetConfig.getBitmap(getContext(), null, false);
            iconBitmapRef.set(loader);
            if(loader != null) {
                return loader.getBitmap();
            }
        } catch(Exception e) {
        }
        return super.getImageBitmap();
    }



    @Override
    public final void dispose() {
        try {
            BitmapLoader old = iconBitmapRef.getAndSet(null);
            if(old != null) {
                Bitmap b = old.bitmapRef.value.getAndSet(null);
                if(b != null) {
                    b.recycle();
                }
            }
        } finally {
            super.dispose();
        }
    }


    /**
     * Errors are swallowed, so the JSON may lack "wcfg"; canApply then rejects it, and the factory
     * restores it as a shortcut instead.
     */
    @Override
    protected final void setupJson(JSONObject contents) {
        WidgetConfigStore widgetConfig = this.widgetConfig;
        if(widgetConfig == null) {
            return;
        }
        try {
            Bundle extras = widgetConfig.asBackupBundle();
            contents.put(KEY_CONFIG, IntentFactory.encodeBundle(compat.getSettings(), extras));
        } catch(Exception e) {
        }
    }

    @Override
    public final boolean isWidget() {
        return true;
    }


    @Override
    public final void setEncodeOption(View optionView) {
    }

    @Override
    public final String getLabel() {
        return widgetConfig == null ? null : widgetConfig.getTitle();
    }




    /**
     * Only checks whether the "wcfg" key is present; its content is not decoded here.
     */
    @Override
    public final boolean canApply(JSONObject contents) {
        if(contents == null) {
            return false;
        }
        String wcfg = contents.optString(KEY_CONFIG, null);
        return wcfg != null;
    }


    /**
     * A missing "wcfg" key gives an empty bundle, and the label may be null when the backup had
     * none.
     */
    @Override
    protected final void restore(Intent intent, String label, JSONObject contents) {
        String wcfg = contents.optString(KEY_CONFIG, null);
        Bundle extras;
        if(wcfg != null) {
            extras = IntentFactory.decodeBundle(Bundle.class, compat.getSettings(), wcfg);
        }else {
            extras = new Bundle();
        }

        widgetConfig = WidgetConfigStore.fromBackupBundle(label, intent, extras);
    }
}
