// Stand-in for android.net.http.AndroidHttpClient, which the platform SDK no longer ships and no
// served package holds. Only the members the app calls; requests go through the real Apache
// httpclient 4.5 (DefaultHttpClient).
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

public final class AndroidHttpClient {

    private final DefaultHttpClient delegate = new DefaultHttpClient();

    private AndroidHttpClient(String userAgent) {
        if (userAgent != null) {
            delegate.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
        }
    }

    /**
     * Unlike the platform class, this sets no connection or socket timeouts.
     */
    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public HttpParams getParams() {
        return delegate.getParams();
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return delegate.execute(request);
    }

    public void close() {
        delegate.getConnectionManager().shutdown();
    }
}
