package app.ads;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Runs one request off the main thread and always reports back to the listener, with null on
 * failure or cancel.
 */
public final class DownloadTask extends AsyncTask
{
  private final Listener listener;
  private String requestUrl;

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    return download((HttpUriRequest[])paramArrayOfObject);
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    DownloadResponse localDownloadResponse = (DownloadResponse)paramObject;
    // A cancelled task still notifies the listener, but with null instead of a partial response.
    if (isCancelled())
    {
      onCancelled();
      return;
    }
    this.listener.onDownloaded(localDownloadResponse);
  }

  public DownloadTask(Listener paramDownloadObserver)
  {
    if (paramDownloadObserver == null)
      throw new IllegalArgumentException("DownloadTaskListener must not be null.");
    this.listener = paramDownloadObserver;
  }

  /**
   * Only the first request is used; a null or empty array yields null without touching the
   * network.
   */
  private DownloadResponse download(HttpUriRequest[] paramArrayOfHttpUriRequest)
  {
    if ((paramArrayOfHttpUriRequest == null) || (paramArrayOfHttpUriRequest.length == 0) || (paramArrayOfHttpUriRequest[0] == null))
      return null;
    HttpUriRequest localHttpUriRequest = paramArrayOfHttpUriRequest[0];
    this.requestUrl = localHttpUriRequest.getURI().toString();
    DefaultHttpClient localAndroidHttpClient = null;
    try
    {
      localAndroidHttpClient = HttpClientFactory2.createClient(10000);
      HttpResponse localHttpResponse = localAndroidHttpClient.execute(localHttpUriRequest);
      return new DownloadResponse(localHttpResponse);
    }
    catch (Exception localException)
    {
      cancel(true);
      return null;
    }
    finally
    {
      // The client is created per call and closed here even when execute throws.
      if (localAndroidHttpClient != null)
        localAndroidHttpClient.getConnectionManager().shutdown();
    }
  }

  @Override
  protected final void onCancelled()
  {
    this.listener.onDownloaded(null);
  }

  public static abstract interface Listener
  {
    public abstract void onDownloaded(DownloadResponse paramDownloadResponse);
  }
}
