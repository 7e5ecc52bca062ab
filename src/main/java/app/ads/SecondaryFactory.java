/*
 * Builds a ViewComponent from AdCallbacks and two strings, passed through unchanged in order, via
 * a static factory method.
 */
package app.ads;

public final class SecondaryFactory
{
  protected static SecondaryFactory instance = new SecondaryFactory();

  public static ViewComponent create(AdCallbacks paramAdCallbacks, String paramString1, String paramString2)
  {
    return new ViewComponent(paramAdCallbacks, paramString1, paramString2);
  }
}
