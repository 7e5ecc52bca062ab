/*
 * Holds one ad response's identifier, its JSON payload, the request id and a source string, all
 * taken from the constructor arguments.
 */
package app.ads;

import com.google.android.gms.internal.dx;

import org.json.JSONObject;

public final class AdResponseData {

    final String responseId;
    final JSONObject payload;
    final String requestId;
    final String source;

    public AdResponseData(String requestId, dx adResponse, String source, JSONObject json) {
        // adResponse is dereferenced here, so passing null throws NullPointerException.
        this.responseId = adResponse.ˋ;
        this.payload = json;
        this.requestId = requestId;
        this.source = source;
    }
}
