/*
 * Performs one HTTP request on an AsyncTask background thread and hands the resulting
 * DownloadResponse to a listener. Any failure during the request cancels the task, and the
 * listener then receives null through onCancelled.
 */
package app.ads;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public final class DownloadTask extends AsyncTask
{
  private final Listener listener;
  private String requestUrl;

  @Override
  protected final Object doInBackground(Object[] params)
  {
    return download((HttpUriRequest[])params);
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    DownloadResponse response = (DownloadResponse)result;
    if (isCancelled())
    {
      onCancelled();
      return;
    }
    this.listener.onDownloaded(response);
  }

  public DownloadTask(Listener listener)
  {
    if (listener == null)
      throw new IllegalArgumentException("DownloadTaskListener must not be null.");
    this.listener = listener;
  }

  private DownloadResponse download(HttpUriRequest[] requests)
  {
    // Only the first request is used; a missing one yields null without cancelling the task.
    if ((requests == null) || (requests.length == 0) || (requests[0] == null))
      return null;
    HttpUriRequest request = requests[0];
    this.requestUrl = request.getURI().toString();
    DefaultHttpClient client = null;
    try
    {
      client = HttpClientFactory2.createClient(10000);
      HttpResponse httpResponse = client.execute(request);
      return new DownloadResponse(httpResponse);
    }
    catch (Exception e)
    {
      // Cancelling routes completion through onCancelled, so the listener gets null instead of a
      // partial response.
      cancel(true);
      return null;
    }
    finally
    {
      // The client is shut down in every case, freeing its connections after the body has been
      // read into memory.
      if (client != null)
        client.getConnectionManager().shutdown();
    }
  }

  @Override
  protected final void onCancelled()
  {
    this.listener.onDownloaded(null);
  }

  public static abstract interface Listener
  {
    public abstract void onDownloaded(DownloadResponse response);
  }
}
