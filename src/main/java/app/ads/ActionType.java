/*
 * Enumerates the action names; parse turns any name that matches no constant, including null, into
 * Unknown.
 */
package app.ads;

public enum ActionType
{
  close, closeWallFromPre, closePreroll, dialog, reload, toast, resize, ad, wall, kill, Unknown;

  static ActionType parse(String name)
  {
    try
    {
      return valueOf(name);
    }
    catch (Throwable ignored)
    {
    }
    return Unknown;
  }
}
