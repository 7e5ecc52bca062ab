/*
 * Collects text entries in a JSON array and wraps them under "items". init must run before
 * addText, getItems or build, because items stays null until then. Intents go into separate
 * objects made by fromIntent.
 */
package app.ads;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the payload the share dialog saves: {"items":[{"type":…,"text":…}, {"intent":…}]}, the
 * intents written as intent: URIs.
 */
final class JsonPayloadBuilder {

    private JSONArray items;

    final void init() {
        items = new JSONArray();
    }

    final void addText(CharSequence text, int type) throws JSONException {
        items.put(new JSONObject().put("type", type).put("text", text.toString()));
    }

    final JSONArray getItems() {
        return items;
    }

    final JSONObject build() throws JSONException {
        return new JSONObject().put("items", items);
    }

    static JSONObject fromIntent(Intent intent) {
        JSONObject object = new JSONObject();
        try {
            // A JSONException from put is caught, and the object is then returned empty.
            object.put("intent", intent.toUri(Intent.URI_INTENT_SCHEME));
        } catch (JSONException ignore) {
        }
        return object;
    }
}
