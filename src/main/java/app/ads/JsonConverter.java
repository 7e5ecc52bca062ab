/*
 * Copies every entry of a HashMap into a new JSONObject, casting each key to String, so a
 * non-String key throws ClassCastException.
 */
package app.ads;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonConverter {

    static JSONObject toJson(HashMap data) throws JSONException {
        JSONObject requestParams = new JSONObject();
        for (Map.Entry entry : (Set<Map.Entry>) data.entrySet()) {
            requestParams.put((String) entry.getKey(), entry.getValue());
        }
        return requestParams;
    }
}
