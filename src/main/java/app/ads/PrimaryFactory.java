/*
 * Builds an AdFetcher from an AdSession2 and a string through a static factory method.
 */
package app.ads;

public final class PrimaryFactory
{
  protected static PrimaryFactory instance = new PrimaryFactory();

  public static AdFetcher create(AdSession2 paramAdSession2, String paramString)
  {
    return new AdFetcher(paramAdSession2, paramString);
  }
}
