package app.ads;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * Holds one HTTP response read fully into memory; the body is buffered before the status code is
 * taken.
 */
public final class DownloadResponse
{
  private final long contentLength;
  public final int statusCode;
  public byte[] content = new byte[0];

  public DownloadResponse(HttpResponse paramHttpResponse)
    throws IOException
  {
    // Both streams are closed in the finally block, swallowing close errors, so a read failure
    // still propagates as IOException.
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    BufferedInputStream localBufferedInputStream = null;
    try
    {
      localBufferedInputStream = new BufferedInputStream(paramHttpResponse.getEntity().getContent());
      StreamUtils.copy(localBufferedInputStream, localByteArrayOutputStream);
      this.content = localByteArrayOutputStream.toByteArray();
    }
    finally
    {
      if (localBufferedInputStream != null)
      {
        try
        {
          localBufferedInputStream.close();
        }
        catch (IOException localIOException1)
        {
        }
      }
      try
      {
        localByteArrayOutputStream.close();
      }
      catch (IOException localIOException2)
      {
      }
    }
    // Only reached when the body was read; a read failure skips setting the status.
    this.statusCode = paramHttpResponse.getStatusLine().getStatusCode();
    this.contentLength = this.content.length;
  }
}
