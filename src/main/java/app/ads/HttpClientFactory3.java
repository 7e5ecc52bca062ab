/*
 * Builds a new DefaultHttpClient on every call, with an 8192-byte socket buffer and every other
 * connection parameter left at its default.
 */
package app.ads;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class HttpClientFactory3 {
    private static HttpClientFactory3 instance = new HttpClientFactory3();

    public static DefaultHttpClient createClient() {
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        return new DefaultHttpClient(params);
    }
}
