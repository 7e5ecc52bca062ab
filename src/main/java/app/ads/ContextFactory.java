/*
 * Builds an AdSession2 for a context and an AdView2 through a static factory method.
 */
package app.ads;

import android.content.Context;

public final class ContextFactory
{
  protected static ContextFactory instance = new ContextFactory();

  public static AdSession2 create(Context paramContext, AdView2 paramAdView2)
  {
    return new AdSession2(paramContext, paramAdView2);
  }
}
