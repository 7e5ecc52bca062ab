/*
 * Reads the whole body of an HTTP response into a byte array and records its status code.
 */
package app.ads;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;

public final class DownloadResponse
{
  private final long contentLength;
  public final int statusCode;
  public byte[] content = new byte[0];

  public DownloadResponse(HttpResponse response)
    throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    BufferedInputStream in = null;
    try
    {
      in = new BufferedInputStream(response.getEntity().getContent());
      StreamUtils.copy(in, out);
      this.content = out.toByteArray();
    }
    finally
    {
      // Both streams are closed in every case, and close failures are swallowed so they never hide
      // a read error or discard a body already read.
      if (in != null)
      {
        try
        {
          in.close();
        }
        catch (IOException ignored)
        {
        }
      }
      try
      {
        out.close();
      }
      catch (IOException ignored)
      {
      }
    }
    // The status is taken only after the body copy has finished without throwing.
    this.statusCode = response.getStatusLine().getStatusCode();
    this.contentLength = this.content.length;
  }
}
