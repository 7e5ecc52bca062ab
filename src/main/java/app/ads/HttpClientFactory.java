package app.ads;

import android.net.http.AndroidHttpClient;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpClientFactory
{
  /**
   * Each call returns a new client that the caller must close; connect and read each time out
   * after 10 seconds and redirects are followed.
   */
  public static AndroidHttpClient create()
  {
    AndroidHttpClient localAndroidHttpClient = AndroidHttpClient.newInstance(System.getProperty("http.agent"));
    HttpParams localHttpParams = localAndroidHttpClient.getParams();
    HttpConnectionParams.setConnectionTimeout(localHttpParams, 10000);
    HttpConnectionParams.setSoTimeout(localHttpParams, 10000);
    HttpClientParams.setRedirecting(localHttpParams, true);
    return localAndroidHttpClient;
  }
}
