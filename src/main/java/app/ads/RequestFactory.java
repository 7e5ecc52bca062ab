/*
 * Builds a NetworkRequest from an AdView2 and two strings, passed through in order, via a static
 * factory method.
 */
package app.ads;

public final class RequestFactory
{
  protected static RequestFactory instance = new RequestFactory();

  public static NetworkRequest create(AdView2 paramAdView2, String paramString1, String paramString2)
  {
    return new NetworkRequest(paramAdView2, paramString1, paramString2);
  }
}
