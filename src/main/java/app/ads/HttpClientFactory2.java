/*
 * Creates Apache DefaultHttpClient instances with an 8192-byte socket buffer. A positive timeout
 * in milliseconds is applied both to connecting and to socket reads.
 */
package app.ads;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class HttpClientFactory2 {
    private static HttpClientFactory2 instance;

    static {
        HttpClientFactory2.instance = new HttpClientFactory2();
    }

    public static DefaultHttpClient createClient(int defaultConnectionTimeout) {
        return buildClient(defaultConnectionTimeout);
    }

    public static DefaultHttpClient createClient() {
        return buildClient(0);
    }

    private static DefaultHttpClient buildClient(int timeout) {
        BasicHttpParams params = new BasicHttpParams();
        // A timeout of zero or less, including the one the no-argument form passes, leaves the
        // library's default timeouts in place.
        if (timeout > 0) {
            HttpConnectionParams.setConnectionTimeout(params, timeout);
            HttpConnectionParams.setSoTimeout(params, timeout);
        }

        HttpConnectionParams.setSocketBufferSize(params, 8192);
        return new DefaultHttpClient(params);
    }
}
