/*
 * Creates an AndroidHttpClient that uses the system user agent, 10-second connect and read
 * timeouts, and follows redirects.
 */
package app.ads;

import android.net.http.AndroidHttpClient;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpClientFactory
{
  public static AndroidHttpClient create()
  {
    AndroidHttpClient client = AndroidHttpClient.newInstance(System.getProperty("http.agent"));
    HttpParams params = client.getParams();
    // Both timeout values are in milliseconds.
    HttpConnectionParams.setConnectionTimeout(params, 10000);
    HttpConnectionParams.setSoTimeout(params, 10000);
    HttpClientParams.setRedirecting(params, true);
    return client;
  }
}
