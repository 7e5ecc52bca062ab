/*
 * Turns a fired plugin setting into a badge update. It merges the saved bundle into the extras and
 * drops the event when there is no widget id. It then builds a JSON map from badge location to
 * text, with optional rot and bgcolor keys, and sends it with the widget id as an explicit
 * broadcast to BadgesReceiver.
 */
package jp.co.telrotia.android.app.dskvzr.plugins;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import jp.co.telrotia.android.app.dskvzr.BadgesReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class FireBadgeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        // Locale and Tasker deliver the setting that EditBadgePlugin saved inside EXTRA_BUNDLE.
        final Bundle setting = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        if (setting != null) intent.putExtras(setting);

        final int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        // 0 is AppWidgetManager.INVALID_APPWIDGET_ID, so there is no widget to update.
        if (widgetId == 0) return;

        final boolean rot = intent.getBooleanExtra("rot", true);
        String posi = intent.getStringExtra("badgeLocation");
        if (posi == null) posi = "bottom-right";
        String text = intent.getStringExtra("badgeText");
        if (text == null) text = "";
        String color = intent.getStringExtra("badgeColor");

        final Intent conf = new Intent();
        // An explicit class means only BadgesReceiver in this package gets the configuration.
        conf.setClass(context.getApplicationContext(), BadgesReceiver.class);
        final JSONObject jsobj = new JSONObject();
        try {
            // With location "bottom-right", text "5", rot false and color "red", the JSON is
            // {"bottom-right":"5","rot":false,"bgcolor":"red"}. Empty text gives only
            // {"bottom-right":""}, and rot and color are dropped.
            jsobj.put(posi, text);
            if (!TextUtils.isEmpty(text)) {
                if (!rot) { // rot=true はデフォルトなので、falseのときのみ追加する。
                    jsobj.put("rot", rot);
                }
                if (!TextUtils.isEmpty(color)) {
                    jsobj.put("bgcolor", color);
                }
            }
            conf.putExtra("conf", jsobj.toString());
        } catch (JSONException e) {
            // On a JSON failure nothing is broadcast and the badge is unchanged.
            return;
        }
        conf.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        context.sendBroadcast(conf);
    }

}
